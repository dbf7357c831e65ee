/*
 * Requests product instances for one product code and config. requestNewestProductInstance asks
 * for a single instance and passes it through NewestInstanceCallbackAdapter.
 * requestProductInstances asks for up to instancesLimit instances for the animation. Each request
 * is added to the synchronized requests list before it runs, and the animation callback removes
 * its request when it answers. cancel cancels every request still listed and empties the list.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the instances of a tile product: the newest one for the tiles, up to instancesLimit for
 * the animation. Requests in flight are kept so cancel() can stop them.
 */
public class TileProductInstancesLoader implements WMSProductInstancesDataSource
{
  public final String productCode;
  public final String productConfig;
  /**
   * A synchronized list, because the API callbacks remove entries while callers add and cancel.
   */
  public final List<ProductInstancesRequest> requests = Collections.synchronizedList(new ArrayList<>());
  /**
   * Each request reads instancesLimit and maxAge when it is built, so the setters only affect
   * later requests.
   */
  public int          instancesLimit;
  public int          maxAge;

  public TileProductInstancesLoader(String productCode, String productConfig, int instancesLimit, int maxAge)
  {
    this.productCode    = productCode;
    this.productConfig  = productConfig;
    this.instancesLimit = instancesLimit;
    this.maxAge         = maxAge;
  }

  @Override public void cancel()
  {
    // Iterating a synchronized list needs its lock held by hand; the lock also keeps a callback
    // from removing an entry in the middle of the loop.
    synchronized (requests) {
      for(ProductInstancesRequest request : requests) {
        request.cancel();
      }
      requests.clear();
    }
  }

  public void requestNewestProductInstance(ProductInstanceCallback instanceCallback)
  {
    // A limit of 1 asks only for the newest instance.
    ProductInstancesRequest request = new ProductInstancesRequest(productCode, productConfig, 1, maxAge);
    requests.add(request);
    request.executeAsync(new NewestInstanceCallbackAdapter(instanceCallback));
  }

  /**
   * An error gives the callback no instances.
   */
  @Override public void requestProductInstances(InstancesCallback callback)
  {
    ProductInstancesRequest request = new ProductInstancesRequest(productCode, productConfig, instancesLimit, maxAge);
    requests.add(request);
    request.executeAsync(new APICallback<ProductInstanceArray>() {
      @Override public void onResponse(ProductInstanceArray instances)
      {
        // Once answered, the request leaves the list, so cancel no longer reaches it.
        requests.remove(request);
        // The array's forecast issued time goes along; the loaders treat null or empty as not a
        // forecast.
        callback.onInstancesLoaded(instances, instances.getForecastIssuedTime());
      }

      @Override public void onError(Error error)
      {
        requests.remove(request);
        // An error gives the same shape of answer as an empty result: an empty array and no issued
        // time.
        callback.onInstancesLoaded(new ProductInstanceArray(new ArrayList<>()), null);
      }
    });
  }

  public void setInstancesLimit(int instancesLimit) { this.instancesLimit = instancesLimit; }

  public void setMaxAge(int maxAge) { this.maxAge = maxAge; }

  /**
   * How the newest single instance is reported, or that there is none.
   */
  public interface ProductInstanceCallback
  {
    void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime);
    void onDataNotAvailable();
  }
}
