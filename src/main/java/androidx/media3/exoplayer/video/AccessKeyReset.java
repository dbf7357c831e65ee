/*
 * Runs the application's access-key reset with the key taken from a stored pair.
 */
package androidx.media3.exoplayer.video;

import android.util.Pair;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;

/**
 * Kind 29: replaces the purged access key (second: the stored key and secret) with a new one.
 */
public final class AccessKeyReset implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public AccessKeyReset(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            // Passes only the pair's first element, and the second element is not read.
            case 29:
                ((SybeMexApplication) first).resetAccessKey(((Pair<String, String>) second).first);
                return;
            // Any other kind throws when run.
            default:
                throw new UnsupportedOperationException("AccessKeyReset kind " + kind);
        }
    }
}
