/*
 * A group of clustered items that reports only how many it holds.
 */
package com.bradanor.velocityweather.Utilities.clustering;

/**
 * Items grouped at one place of the map.
 */
public interface Cluster<T extends ClusterItem> {
    int getSize();
}
