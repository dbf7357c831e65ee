package com.bradanor.velocityweather.Utilities.clustering;

/**
 * Groups the items of a layer into clusters for its renderer.
 */
public class ClusterManager<T extends ClusterItem> {
}
