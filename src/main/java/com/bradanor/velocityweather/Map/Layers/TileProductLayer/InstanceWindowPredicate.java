/*
 * Keeps an indexed instance only when its index is a multiple of step and its date is within
 * |timestep| seconds of referenceTime, on either side. For example, with step 2 and timestep
 * -3600, index 4 dated 30 minutes off passes, while index 3, or an instance two hours away, fails.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.util.function.Predicate;

public final class InstanceWindowPredicate implements Predicate<Pair<Integer, ProductInstance>>
{
  public final RequestCompletionHandler loader;
  public final ZonedDateTime                  referenceTime;
  public final int                            step;

  public InstanceWindowPredicate(RequestCompletionHandler loader, int step, ZonedDateTime referenceTime) {
    this.loader        = loader;
    this.step          = step;
    this.referenceTime = referenceTime;
  }

  @Override public final boolean test(Pair<Integer, ProductInstance> pair)
  {
    RequestCompletionHandler loader = this.loader;
    int index = ((Integer)pair.first).intValue();

    // keep every step-th instance that lies within the loader's time span of the reference time
    if(index % step != 0 || Math.abs(ChronoUnit.SECONDS.between(((ProductInstance)pair.second).date, referenceTime)) > Math.abs(loader.instancesLoader.timestep)) {
      return false;
    }

    return true;
  }
}
