/*
 * Holds only a version guard; creating the channel is left to the callers.
 */
package compat;

import android.os.Build;

/**
 * Notification channels (API 26): callers check the version, then call prepare before they make
 * a channel.
 */
public final class ChannelCompat {

    /**
     * Throws on a platform without channels, so a missing version check fails here and not in the
     * platform's channel classes.
     */
    public static void prepare() {
        // SDK_INT is the running device's level: 25 throws here, 26 and above pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }
}
