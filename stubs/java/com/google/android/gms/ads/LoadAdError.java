// Stand-in for Google Mobile Ads (not served): a load error; the stand-in only ever reports no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
