/*
 * A Callable whose kind chooses the work: 0 wraps a JavaScript reply proxy boundary object, 1
 * wraps a renderer boundary object, and any other kind trims a Glide DiskLruCache and rebuilds its
 * journal when needed. The two wrapper kinds return the new wrapper, and the cache kind always
 * returns null.
 */
package app.support;

import androidx.webkit.internal.JavaScriptReplyProxyImpl;
import androidx.webkit.internal.WebViewRenderProcessImpl;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

public final class ProxyCallable implements Callable {
    public final int kind;
    public final Object target;

    public ProxyCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        // Any kind other than 0 or 1 takes the cache path, so the target must then be a
        // DiskLruCache or the cast throws.
        switch (this.kind) {
            case 0:
                return new JavaScriptReplyProxyImpl((JsReplyProxyBoundaryInterface) this.target);
            case 1:
                return new WebViewRenderProcessImpl((WebViewRendererBoundaryInterface) this.target);
            default:
                DiskLruCache cache = (DiskLruCache) this.target;
                // Locking on the cache object keeps the trim and journal rebuild atomic with
                // respect to other code that synchronizes on the same cache.
                synchronized (cache) {
                    // When the journal writer is null, no trim or rebuild is done and the call
                    // just returns null.
                    if (cache.journalWriter != null) {
                        cache.trimToSize();
                        if (((DiskLruCache) this.target).journalRebuildRequired()) {
                            ((DiskLruCache) this.target).rebuildJournal();
                            ((DiskLruCache) this.target).redundantOpCount = 0;
                        }
                    }
                }
                return null;
        }
    }
}
