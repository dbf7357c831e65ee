/*
 * Fetches one batch of product instances ending at a reference time and counts down a latch when
 * the batch is done, so a waiting thread can block until then. The batch lands in the caller's
 * list through an asynchronous request. An error leaves the list unchanged, so the waiter sees
 * only what was already in it.
 */
package androidx.media3.exoplayer.source;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.RequestCompletionHandler;

import java.time.ZonedDateTime;
import java.util.concurrent.CountDownLatch;

/**
 * Runnables by kind. 13: the next batch of an InstancesCollector (handler, reference time, the
 * list to fill, latch): for a past window the instances older than the reference time; a future
 * window has no more to load. The latch is counted down either way.
 */
public final class PastInstancesBatchLoader implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public PastInstancesBatchLoader(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Only kind 13 exists, and any other kind throws when run.
        if (kind != 13) {
            throw new UnsupportedOperationException("PastInstancesBatchLoader kind " + kind);
        }
        CustomTileProductInstancesLoader loader = ((RequestCompletionHandler) first).instancesLoader;
        APIList<ProductInstance> batch = (APIList<ProductInstance>) third;
        CountDownLatch latch = (CountDownLatch) fourth;
        // A non-negative timestep means there is nothing more to load. The latch is still counted
        // down, so the waiter is never left blocked.
        if (loader.timestep >= 0) {
            latch.countDown();
            return;
        }
        // Passes the loader's product code, config and max age, along with the 200 and the
        // reference time, to the request.
        ProductInstancesRequest request = new ProductInstancesRequest(loader.productCode, loader.productConfig, 200, loader.maxAge, (ZonedDateTime) second);
        // The request is added to the loader's instances before it runs.
        loader.instances.add(request);
        request.executeAsync(new APICallback<ProductInstanceArray>() {
            @Override
            public void onResponse(ProductInstanceArray instances) {
                // addAll runs on whichever thread delivers the response. The countDown comes after
                // it, so a thread returning from await sees the added items.
                batch.addAll(instances);
                latch.countDown();
            }

            @Override
            public void onError(Error error) {
                // The error is dropped, but the latch still counts down so the wait ends.
                latch.countDown();
            }
        });
    }
}
