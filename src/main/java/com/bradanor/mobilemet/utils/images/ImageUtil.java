/*
 * Builds weather artwork references for the app: a remote background image URL for the current
 * condition, drawable IDs for numeric condition codes, string IDs for moon phase names, and a
 * portrait or landscape token for the display. The background URL combines the condition code, day
 * or night, and the bucket ID that the shared BaronForecast instance reports at call time. Some
 * buckets get fixed images instead. The two getSybeMexIcon overloads share one switch: the String
 * form parses the code and hands it to the int form. All methods are static and keep no state
 * between calls.
 */
package com.bradanor.mobilemet.utils.images;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.bradanor.mobilemet.R;
import com.bradanor.velocityweather.Core.Models.Astronomy.MoonPhase;
import com.bradanor.velocityweather.Core.LayerRemovalCallback;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import java.util.HashMap;

// | Graphic Utilities
// +======================================================================
public class ImageUtil {

    // +---------------------------------------------------------------------
    // | Methods
    // +---------------------------------------------------------------------
    public static String getBackgroundURLForCondition(String baronIconCode, boolean isDaytime, Context context) {
        // Base of every built URL; each fixed per-bucket URL below is written out in full.
        String backgroundPath = "https://tiles.example/";
        // Only DAY or NIGHT can result. The KTVN branch tests it again, so that test matches
        // isDaytime.
        String iconCodeSuffix = isDaytime ? "DAY" : "NIGHT";

        // The bucket comes from the shared forecast controller, so the same inputs can give
        // different URLs if that controller's bucket changes between calls.
        BaronForecast baronForecast = BaronForecast.getInstance();
        String bucketID = baronForecast.getBucketID();

        // String concatenation turns a null code into the text "null" instead of throwing here, so
        // a null code ends up in the file name.
        String baronCode = "" + baronIconCode;

        // The file names always end in this suffix, whatever device runs the app.
        final String os = "iPhone";

        String bgName;
        // maps condition codes to background image names; unmapped codes are used as-is
        HashMap<String, String> w = new LayerRemovalCallback(0);
        // The lookup key is the raw code text, so "1" and "01" are different keys.
        String val = w.get(baronCode);
        if (val == null) {
            // For an unmapped code "14", bgName becomes "background-14".
            bgName = "background-" + baronCode;
        }
        else {
            // Only the last else branch uses this mapped name. The WBBH and WHNT branches rebuild
            // bgName from the raw code.
            bgName =
                    "background-" + val;
        }

        // Bucket names match in any case, but later branches put bucketID into the path with its
        // own case. Each bucket in this chain returns a fixed image, so condition and day/night
        // are ignored. The one exception is KTVN, which still picks by day or night. One of these
        // URLs uses a different host from backgroundPath.
        if (bucketID.equalsIgnoreCase("WRCB")) {
            // this is a completely custom image
            return "https://tiles.example/WRCB/blue3.png";
        }
        else if (bucketID.equalsIgnoreCase("WJBF")) {
            // this is a completely custom image
            return "https://tiles.example/WJBF/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("WRIC")) {
            // this is a completely custom image
            return "https://tiles.example/WRIC/currents_background.jpg";
        }
        else if (bucketID.equalsIgnoreCase("KETK")) {
            // this is a completely custom image
            return "https://tiles.example/KETK/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("KTMF")) {
            // this is a completely custom image
            return "https://tiles.example/KTMF/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("UF")) {
            // this is a completely custom image
            return "https://tiles.example/UF/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("Foothills")) {
            // this is a completely custom image
            return "https://tiles.example/Foothills/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("KARD")) {
            // this is a completely custom image
            return "https://tiles.example/KARD/background_currents_android.jpg";
        }
        else if (bucketID.equalsIgnoreCase("WGMB")) {
            // this is a completely custom image
            return "https://tiles.example/WGMB/background-LND_iPhone.png";
        }
        else if (bucketID.equalsIgnoreCase("WOOD")) {
            // this is a completely custom image
            return "https://tiles.example/WOOD/background-LND_iPhone.png";
        }
        else if (bucketID.equalsIgnoreCase("WKBN")) {
            // this is a completely custom image
            return "https://tiles.example/WKBN/blue.png";
        }
        else if (bucketID.equalsIgnoreCase("KTAL")) {
            // this is a completely custom image
            return "https://forecast-assets.example/KTAL/background_image.jpg";
        }
        else if (bucketID.equalsIgnoreCase("KXLY")) {
            // this is a completely custom image
            return "https://tiles.example/KXLY/background_currents.jpg";
        }
        else if (bucketID.equalsIgnoreCase("KTVN")) {
            // this is a completely custom image
            if (iconCodeSuffix.equalsIgnoreCase("DAY")) {
                // KTVN's two images differ in file type as well as name, .png for day and .jpg for
                // night.
                return "https://tiles.example/KTVN/day_blue.png";
            } else {
                return "https://tiles.example/KTVN/night_blue.jpg";
            }
        }
        else if (bucketID.equalsIgnoreCase("WBBH")) {
            // Portrait layout. For code "14" at night, this gives
            // "background-14_PRT_NIGHT_iPhone", with no map lookup.
            bgName = "background-" + (baronCode + "_PRT_" + iconCodeSuffix + "_" + os);
            return backgroundPath + bucketID + "/" + bgName + ".png";
        }
        else if (bucketID.equalsIgnoreCase("WHNT")) {
            // Same pattern as WBBH but with the landscape token LND. The raw code is used here
            // too, so a mapped value never reaches this bucket.
            bgName = "background-" + (baronCode + "_LND_" + iconCodeSuffix + "_" + os);
            return backgroundPath + bucketID + "/" + bgName + ".png";
        }
        else {
            // Default path, using the mapped or fallback name. For bucket "ABC", an unmapped code
            // "14" and daytime, the result is backgroundPath +
            // "ABC/background-14_LND_DAY_iPhone.png".
            return backgroundPath + bucketID + "/" + (bgName + "_LND_" + iconCodeSuffix + "_" + os) + ".png";
        }
    }

    /**
     * Maps a numeric condition code to a drawable ID. Most codes have a day icon and a separate
     * night icon chosen by isNight. A few codes return one icon for both: 2 to 6, 30, and 9101 to
     * 9105. Any code not listed, including negative values, falls to the na drawable.
     */
    public static int getSybeMexIcon(int neptuneVariable, boolean isNight) {
        switch (neptuneVariable) {

            // 9200 and code 24 below share the same rain-and-snow icons.
            case 9200:
                return isNight ? R.drawable.ic_night_rain_and_snow_1x : R.drawable.ic_rain_and_snow_1x;

            case 9201:
                return isNight ? R.drawable.ic_night_thunder_and_frozen_precipitation_1x :
                        R.drawable.ic_thunder_and_frozen_precipitation_1x;

            case 2016:
                return isNight ? R.drawable.ic_night_chance_of_snow_showers_1x : R.drawable.ic_chance_of_snow_showers_1x;

            case 2017:
                return isNight ? R.drawable.ic_night_chance_of_snow_1x : R.drawable.ic_chance_of_snow_1x;

            case 2026:
                return isNight ? R.drawable.ic_night_chance_of_rain___sleet_1x : R.drawable.ic_chance_of_rain_and_sleet_1x;

            case 2024:
                return isNight ? R.drawable.ic_night_chance_of_rain_and_snow_1x : R.drawable.ic_chance_of_rain_and_snow_1x;

            case 2025:
                return isNight ? R.drawable.ic_night_chance_of_rain___snow_showers_1x :
                        R.drawable.ic_chance_of_rain_and_snow_showers_1x;

            case 2027:
                return isNight ? R.drawable.ic_night_chance_of_snow_and_sleet_1x : R.drawable.ic_chance_of_snow_and_sleet_1x;

            case 2030:
                return isNight ? R.drawable.ic_night_chance_of_freezing_rain_and_sleet_1x :
                        R.drawable.ic_chance_of_freezing_rain_and_sleet_1x;

            // Four codes share the chance-of-freezing-rain icons.
            case 2019:
            case 2020:
            case 2028:
            case 2029:
                return isNight ? R.drawable.ic_night_chance_of_freezing_rain_1x : R.drawable.ic_chance_of_freezing_rain_1x;

            case 2021:
                return isNight ? R.drawable.ic_night_chance_of_thunderstorms_1x : R.drawable.ic_chance_of_thunderstorms_1x;

            // Unlike its neighbours, 2023 maps to the plain showers-and-thunder icons, the same
            // ones code 23 uses.
            case 2023:
                return isNight ? R.drawable.ic_night_rain_showers_and_thunder_1x : R.drawable.ic_rain_showers_and_thunder_1x;

            case 2022:
                return isNight ? R.drawable.ic_night_chance_of_rain_thunderstorm_1x : R.drawable.ic_chance_of_rain_thunderstorm_1x;

            case 2013:
                return isNight ? R.drawable.ic_night_chance_of_rain_showers_1x : R.drawable.ic_chance_of_rain_showers_1x;

            case 2018:
                return isNight ? R.drawable.ic_night_chance_of_sleet_1x : R.drawable.ic_chance_of_sleet_1x;

            case 2012:
                return isNight ? R.drawable.ic_night_chance_of_drizzle_1x : R.drawable.ic_chance_of_drizzle_1x;

            case 2014:
                return isNight ? R.drawable.ic_night_chance_of_rain_1x : R.drawable.ic_chance_of_rain_1x;

            case 4:
                return R.drawable.ic_dust_1x;

            case 5:
                return R.drawable.ic_smoke_fire_1x;

            case 3:
                return R.drawable.ic_fog_1x;

            case 2:
                return R.drawable.ic_haze_1x;

            case 11:
                return isNight ? R.drawable.ic_night_blowing_snow_1x : R.drawable.ic_blowing_snow_1x;

            case 16:
                return isNight ? R.drawable.ic_night_snow_showers_1x : R.drawable.ic_snow_showers_1x;

            case 30:
                // 30 has no night variant, while 20 and 29 below do.
                return R.drawable.ic_freezing_rain_and_sleet_1x;

            case 23:
                return isNight ? R.drawable.ic_night_rain_showers_and_thunder_1x : R.drawable.ic_rain_showers_and_thunder_1x;

            case 20:
            case 29:
                return isNight ? R.drawable.ic_night_freezing_rain_1x : R.drawable.ic_freezing_rain_1x;

            case 12:
                return isNight ? R.drawable.ic_night_drizzle_1x : R.drawable.ic_drizzle_1x;

            case 14:
                return isNight ? R.drawable.ic_night_rain_1x : R.drawable.ic_rain_1x;

            case 13:
                return isNight ? R.drawable.ic_night_rain_showers_1x : R.drawable.ic_rain_showers_1x;

            case 18:
                return isNight ? R.drawable.ic_night_sleet_1x : R.drawable.ic_sleet_1x;

            case 6:
                return R.drawable.ic_frost_1x;

            case 19:
            case 28:
                return isNight ? R.drawable.ic_night_freezing_drizzle_1x : R.drawable.ic_freezing_drizzle_1x;

            case 22:
                return isNight ? R.drawable.ic_night_rain_and_thunder_1x : R.drawable.ic_rain_and_thunder_1x;

            case 26:
                return isNight ? R.drawable.ic_night_rain_and_sleet_1x : R.drawable.ic_rain_and_sleet_1x;

            case 24:
                return isNight ? R.drawable.ic_night_rain_and_snow_1x : R.drawable.ic_rain_and_snow_1x;

            case 25:
                return isNight ? R.drawable.ic_night_rain___snow_showers_1x : R.drawable.ic_rain_and_snow_showers_1x;

            case 27:
                return isNight ? R.drawable.ic_night_snow_and_sleet_1x : R.drawable.ic_snow_and_sleet_1x;

            case 17:
                return isNight ? R.drawable.ic_night_snow_1x : R.drawable.ic_snow_1x;

            case 21:
                return isNight ? R.drawable.ic_night_thunderstorm_1x : R.drawable.ic_thunderstorm_1x;

            // 9000 and 9001 give sunny by day and clear by night. 9106 and 9107 further down
            // return the same pair.
            case 9000:
            case 9001:
              return isNight ? R.drawable.ic_night_clear_1x : R.drawable.ic_sunny_1x;

            case 9002:
                return isNight ? R.drawable.ic_night_mostly_clear_1x : R.drawable.ic_mostly_clear_1x;

            // At night 9003 reuses 9002's mostly-clear icon, so the two codes differ only by day.
            case 9003:
                return isNight ? R.drawable.ic_night_mostly_clear_1x : R.drawable.ic_partly_cloudy_1x;

            case 9004:
                return isNight ? R.drawable.ic_night_mostly_cloudy_1x : R.drawable.ic_mostly_cloudy_1x;

            case 9005:
                return isNight ? R.drawable.ic_night_cloudy_1x : R.drawable.ic_cloudy_1x;

            case 9106:
            case 9107:
                return isNight ? R.drawable.ic_night_clear_1x :  R.drawable.ic_sunny_1x;

            case 9100:
                return isNight ? R.drawable.ic_night_windy_1x : R.drawable.ic_windy_1x;

            case 9101:
                return R.drawable.ic_humid;

            case 9102:
                return R.drawable.ic_dry_1x;

            case 9103:
                return R.drawable.ic_freezing_1x;

            case 9104:
                return R.drawable.ic_very_hot_1x;

            case 9105:
                return R.drawable.ic_very_cold_1x;

            // Unknown codes fall back to the na drawable instead of throwing.
            default:
                return R.drawable.na;
        }
    }

    /**
     * Overload for codes held as text.
     */
    public static int getSybeMexIcon(String baronCode, boolean isNight) {
        try {
            // Integer.parseInt takes an optional sign but no spaces or decimals. So "+14" maps
            // like 14, but " 14" and "14.0" fail.
            return getSybeMexIcon(Integer.parseInt(baronCode), isNight);
        } catch (Exception e) {
            return R.drawable.na;
        }
    }

    /**
     * Maps the phase's type text to a string resource ID. Matching is exact and case-sensitive, so
     * "full" or "Full Moon" gives moon_unknown. The method calls equals on type, so both moonPhase
     * and its type must be non-null.
     */
    public static int getBaronMoonName(MoonPhase moonPhase) {
        if (moonPhase.type.equals("New")) {
            return R.string.moon_new;
        } else if (moonPhase.type.equals("Waxing Crescent")) {
            return R.string.moon_waxing_crescent;
        } else if (moonPhase.type.equals("First Quarter")) {
            return R.string.moon_first_quarter;
        } else if (moonPhase.type.equals("Waxing Gibbous")) {
            return R.string.moon_waxing_gibbous;
        } else if (moonPhase.type.equals("Full")) {
            return R.string.moon_full;
        } else if (moonPhase.type.equals("Waning Gibbous")) {
            return R.string.moon_waning_gibbous;
        } else if (moonPhase.type.equals("Last Quarter")) {
            return R.string.moon_last_quarter;
        } else if (moonPhase.type.equals("Waning Crescent")) {
            return R.string.moon_waning_crescent;
        } else {
            // Any text not listed, including an empty string, ends here.
            return R.string.moon_unknown;
        }
    }

    /**
     * Returns "PRT" or "LND", the same layout tokens that appear in the background file names.
     * getBackgroundURLForCondition does not call this method; it fixes LND or PRT per bucket
     * instead.
     */
    public static String getRotation(Context context){
        // Reads the default display's current rotation through WindowManager, so the context must
        // be able to supply WINDOW_SERVICE.
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            // Upright and upside-down both count as portrait.
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return "PRT";

            // ROTATION_90 and ROTATION_270, and any other value, count as landscape.
            default:
                return "LND";
        }
    }
}
