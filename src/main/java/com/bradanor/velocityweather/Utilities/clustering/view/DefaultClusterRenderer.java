/*
 * Keeps the layer and the cluster manager that a renderer works for. It offers two hooks, one for
 * a cluster and one for a single item, and each is handed the MarkerOptions being prepared so a
 * subclass can adjust it; both do nothing here.
 */
package com.bradanor.velocityweather.Utilities.clustering.view;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a ClusterManager's clusters and lone items as markers of a layer; subclasses set a
 * marker's icon in the hooks called before it is added.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    public final Layer layer;
    public final ClusterManager<T> clusterManager;

    public DefaultClusterRenderer(Context context, Layer layer, ClusterManager<T> clusterManager) {
        this.layer = layer;
        this.clusterManager = clusterManager;
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }
}
