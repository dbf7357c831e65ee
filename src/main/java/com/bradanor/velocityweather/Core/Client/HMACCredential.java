/*
 * Builds a time-stamped signature. The access key and the current second are joined as "key:ts"
 * and MACed with the secret key. The result is returned next to the timestamp it covers.
 */
package com.bradanor.velocityweather.Core.Client;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs "accessKey:ts" (ts in epoch seconds) with HMAC-SHA1 of the secret, URL-safe Base64:
 * "ts=1700000000&sig=...".
 */
public class HMACCredential implements ICredential {

    @Override
    public String getSignature(String accessKey, String secretKey) throws SignatureException {
        long ts = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] signed = mac.doFinal(String.format(Locale.US, "%s:%d", accessKey, ts).getBytes(StandardCharsets.UTF_8));
            // URL-safe, unwrapped and unpadded, so the signature can sit in a query string without
            // escaping.
            String sig = Base64.encodeToString(signed, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return String.format(Locale.US, "ts=%d&sig=%s", ts, sig);
        } catch (GeneralSecurityException e) {
            // An unknown algorithm or a rejected key comes out as SignatureException, the one
            // exception the interface declares.
            throw new SignatureException(e);
        }
    }
}
