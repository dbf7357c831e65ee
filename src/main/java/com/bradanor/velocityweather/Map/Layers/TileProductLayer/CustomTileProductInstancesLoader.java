/*
 * Issues asynchronous ProductInstancesRequests for one product code and config, and keeps each one
 * in a synchronized list so cancel can stop all that are pending. requestNewestProductInstance
 * asks for a single instance and reports it through NewestInstanceCallbackAdapter.
 * requestProductInstances asks for up to 200 and gives the result to a RequestCompletionHandler,
 * together with the current time and that time shifted by timestep seconds. maxAge is read each
 * time a request is built, so setMaxAge affects only later requests.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomTileProductInstancesLoader implements WMSProductInstancesDataSource
{
  public final String productCode;
  public final String productConfig;
  public final List<ProductInstancesRequest> instances;
  public final long   timestep;
  public int          maxAge;

  public CustomTileProductInstancesLoader(String productCode, String productConfig, int instancesLimit, int maxAge, long timestep)
  {
    // Wrapped as synchronized because requests are added from the request methods while cancel may
    // be iterating, and iteration over a synchronized list must hold its lock.
    this.instances     = Collections.synchronizedList(new ArrayList<>());
    this.productCode   = productCode;
    this.productConfig = productConfig;
    this.maxAge        = maxAge;
    this.timestep      = timestep;
  }

  @Override public void cancel()
  {
    synchronized (instances) {
      for(ProductInstancesRequest instance : instances) {
        instance.cancel();
      }
    }

    // The clear runs after the lock is released, so a request added in between is discarded
    // without being cancelled.
    instances.clear();
  }

  public void requestNewestProductInstance(ProductInstanceCallback instanceCallback)
  {
    ProductInstancesRequest        request          = new ProductInstancesRequest(productCode, productConfig, 1, maxAge);
    NewestInstanceCallbackAdapter  requestCallback  = new NewestInstanceCallbackAdapter(instanceCallback);

    request.executeAsync(requestCallback);
    // The request is stored only after executeAsync returns, so a cancel that runs before this
    // line will not reach it.
    instances.add(request);
  }

  @Override public void requestProductInstances(InstancesCallback callback)
  {
    ZonedDateTime startTime  = ZonedDateTime.now();
    // Shifted by timestep seconds; for example, a timestep of -3600 gives a time one hour before
    // startTime.
    ZonedDateTime deltaTime  = startTime.plusSeconds(timestep);
    ProductInstanceArray collect  = new ProductInstanceArray(new ArrayList<>());
    ProductInstancesRequest request  = new ProductInstancesRequest(productCode, productConfig, 200, maxAge);
    RequestCompletionHandler   handler  = new RequestCompletionHandler(this, collect, deltaTime, startTime, callback, request);

    request.executeAsync(handler);
    instances.add(request);
  }

  public void setInstancesLimit(int instancesLimit) { }

  public void setMaxAge(int maxAge) { this.maxAge = maxAge; }

  public interface ProductInstanceCallback extends TileProductInstancesLoader.ProductInstanceCallback
  {
    void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime);
    void onDataNotAvailable();
  }
}
