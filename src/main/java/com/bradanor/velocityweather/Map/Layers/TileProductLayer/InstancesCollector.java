/*
 * Merges a loaded batch of instances into collected and, while the batch's time edge has not
 * reached startTime, fetches further batches. Each fetch runs on a new PastInstancesBatchLoader
 * thread and is joined through a CountDownLatch. The edge is the earliest date for a negative
 * timestep and the latest for a positive one. Each non-empty batch is merged and moves the edge,
 * and an empty batch stops the loop. Finally all collected instances are sorted by date, indexed,
 * thinned by InstanceWindowPredicate around endTime, and passed to the callback with the first
 * batch's forecast issued time. run blocks while it waits, so it belongs off the UI thread.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import androidx.media3.exoplayer.source.PastInstancesBatchLoader;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.time.ZonedDateTime;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class InstancesCollector implements Runnable
{
  public final ProductInstanceArray collected;
  public final WMSProductInstancesDataSource.InstancesCallback    callback;
  public final RequestCompletionHandler      loader;
  public final ProductInstanceArray instances;
  public final ZonedDateTime                  endTime;
  public final ZonedDateTime                  startTime;
  public final int                            step;

  public InstancesCollector(RequestCompletionHandler loader,
                            ProductInstanceArray     instances,
                            ProductInstanceArray     collected,
                            ZonedDateTime          startTime,
                            int                            step,
                            ZonedDateTime          endTime,
                            WMSProductInstancesDataSource.InstancesCallback      callback)
  {
    this.loader     = loader;
    this.instances  = instances;
    this.collected  = collected;
    this.startTime  = startTime;
    this.step       = step;
    this.endTime    = endTime;
    this.callback   = callback;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void run()
  {
    RequestCompletionHandler loader    = this.loader;
    ProductInstanceArray     instances = this.instances;

    // get() throws NoSuchElementException when instances is empty, so the batch must hold at least
    // one instance.
    ProductInstance minInstance = (ProductInstance)instances.stream().min((i1, i2) -> ((ProductInstance)i1).date.compareTo(((ProductInstance)i2).date)).get();
    ProductInstance maxInstance = (ProductInstance)instances.stream().max((i1, i2) -> ((ProductInstance)i1).date.compareTo(((ProductInstance)i2).date)).get();

    collected.addAll(instances);

    CustomTileProductInstancesLoader instancesLoader = loader.instancesLoader;

    // Example: with a negative timestep and an earliest instance at 12:00, a startTime of 11:00
    // precedes it, so older instances are fetched. With a positive timestep the test mirrors this
    // against the latest date.
    if(instancesLoader.timestep < 0 ? startTime.compareTo(minInstance.date) < 0 : startTime.compareTo(maxInstance.date) > 0)
    {
      ZonedDateTime referenceTime;

      if(instancesLoader.timestep < 0) {
        referenceTime = minInstance.date;
      } else {
        referenceTime = maxInstance.date;
      }

      // referenceTime is the same edge the outer test used, so this evaluates to true and the loop
      // runs at least once whenever it is entered.
      boolean shouldLoadNew;

      if(instancesLoader.timestep < 0) {
        shouldLoadNew = startTime.compareTo(referenceTime) < 0 ? true : false;
      } else {
        shouldLoadNew = startTime.compareTo(referenceTime) > 0 ? true : false;
      }

      // keep requesting further instances until the start time is covered or nothing more arrives
      while(shouldLoadNew) {
        APIList<ProductInstance> newInstances = new ProductInstanceArray(new ArrayList<>());
        CountDownLatch           latch        = new CountDownLatch(1);

        // Each pass starts a fresh thread and blocks on the latch. If the loader never counts
        // down, this thread waits forever.
        new Thread(new PastInstancesBatchLoader(13, loader, referenceTime, newInstances, latch)).start();

        try {
          latch.await();
        } catch(InterruptedException e) {
          e.printStackTrace();
        }

        // An empty batch ends the loop even if startTime is still not covered, which stops the
        // loop once the source has no further data.
        if(newInstances.isEmpty()) {
          shouldLoadNew = false;
        } else {
          collected.addAll(newInstances);

          if(loader.instancesLoader.timestep < 0) {
            referenceTime = ((ProductInstance)newInstances.stream().min((i1, i2) -> ((ProductInstance)i1).date.compareTo(((ProductInstance)i2).date)).get()).date;
          } else {
            referenceTime = ((ProductInstance)newInstances.stream().max((i1, i2) -> ((ProductInstance)i1).date.compareTo(((ProductInstance)i2).date)).get()).date;
          }

          if(loader.instancesLoader.timestep < 0) {
            shouldLoadNew = startTime.compareTo(referenceTime) < 0 ? true : false;
          } else {
            shouldLoadNew = startTime.compareTo(referenceTime) > 0 ? true : false;
          }
        }
      }
    }

    // A new counter for each run, so indices start at 0 in date order.
    AtomicInteger id = new AtomicInteger();
    // The sort must come before DispatchFunction so that indices follow date order. The filter
    // keeps every step-th instance within |timestep| seconds of endTime, and ColorSchemeFunction
    // then strips the index back off.
    ProductInstanceArray filteredRequestedInstances = (ProductInstanceArray)collected.stream()
                                                                             .sorted((i1, i2) -> ((ProductInstance)i1).date.compareTo(((ProductInstance)i2).date))
                                                                             .map(new DispatchFunction(id, 0))
                                                                             .filter(new InstanceWindowPredicate(loader, step, endTime))
                                                                             .map(new ColorSchemeFunction(0))
                                                                             .collect(Collectors.toCollection(() -> new ProductInstanceArray(new ArrayList<>())));


    // The forecast issued time always comes from the first batch, never from batches fetched in
    // the loop.
    callback.onInstancesLoaded(filteredRequestedInstances, instances.getForecastIssuedTime());
  }
}
