/*
 * Static helpers on top of the app's Util: a lookup from US state name to postal code, a
 * single-line Base64 encoder with optional URL escaping, and the device's language code.
 */
package com.sybemex.forecastsdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The SDK's helpers; the app's (yankFromParent) come with it.
 */
public class Util extends com.bradanor.mobilemet.Util {
    /**
     * Name:code pairs, split once at class load into entries such as "Texas:TX"; the names contain
     * spaces but never commas or colons, which both splits rely on.
     */
    private static final String[] STATES = ("Alabama:AL,Alaska:AK,Arizona:AZ,Arkansas:AR,California:CA,Colorado:CO,Connecticut:CT,"
            + "Delaware:DE,District Of Columbia:DC,Florida:FL,Georgia:GA,Hawaii:HI,Idaho:ID,Illinois:IL,Indiana:IN,Iowa:IA,"
            + "Kansas:KS,Kentucky:KY,Louisiana:LA,Maine:ME,Maryland:MD,Massachusetts:MA,Michigan:MI,Minnesota:MN,"
            + "Mississippi:MS,Missouri:MO,Montana:MT,Nebraska:NE,Nevada:NV,New Hampshire:NH,New Jersey:NJ,New Mexico:NM,"
            + "New York:NY,North Carolina:NC,North Dakota:ND,Ohio:OH,Oklahoma:OK,Oregon:OR,Pennsylvania:PA,Puerto Rico:PR,"
            + "Rhode Island:RI,South Carolina:SC,South Dakota:SD,Tennessee:TN,Texas:TX,Utah:UT,Vermont:VT,Virginia:VA,"
            + "Washington:WA,West Virginia:WV,Wisconsin:WI,Wyoming:WY").split(",");

    /**
     * Two-letter postal code of a US state name (any case), or null for any other name.
     */
    public static String getStateAbr(String stateName) {
        // A linear scan of the 52 entries that splits each one on every call; for example, "texas"
        // matches "Texas" and returns "TX". A null name matches nothing and gives null.
        for (String entry : STATES) {
            String[] pair = entry.split(":");
            if (pair[0].equalsIgnoreCase(stateName)) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * Base64 of the bytes on one line; with urlEncode the result is also escaped for a query string.
     */
    public static String base64encode(byte[] bytes, boolean urlEncode) {
        // NO_WRAP keeps the output on one line with no line breaks or trailing newline.
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (urlEncode) {
            try {
                // Escapes the Base64 characters that are special in a query: '+' becomes %2B, '/'
                // becomes %2F and '=' becomes %3D.
                encoded = URLEncoder.encode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return encoded;
    }

    public static String getLanguageCodeFromDevice() {
        // Only the language part of the default locale, with no region; for example, "en" on an
        // English (US) device.
        return Locale.getDefault().getLanguage();
    }
}
