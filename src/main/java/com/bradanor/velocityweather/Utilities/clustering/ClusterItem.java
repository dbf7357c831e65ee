package com.bradanor.velocityweather.Utilities.clustering;

/**
 * An item that a ClusterManager groups with the items near it.
 */
public interface ClusterItem {
}
