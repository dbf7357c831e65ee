/*
 * Gives map clusters and single items a buoy marker icon, built from the cluster's member count or
 * from 1 for a lone item. Each icon is copied to an immutable bitmap for the marker before the
 * source bitmap is recycled.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mapbox.android.telemetry.BuoyIcon;

import map.layers.ClusterItemBase;

public class BuoyClusterRenderer extends DefaultClusterRenderer<ClusterItemBase> {
    /**
     * Kept because every render call builds its icon from it.
     */
    public final Context context;

    public BuoyClusterRenderer(Context context, Layer layer, ClusterManager clusterManager) {
        super(context, layer, clusterManager);

        this.context = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
        Bitmap bitmap = BuoyIcon.create(cluster.getSize(), context);

        // The copy has to be taken before recycle below, because a recycled bitmap can no longer
        // be read. The descriptor keeps an immutable copy while the original's pixel memory is
        // freed at once.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap.copy(bitmap.getConfig(), false));
        bitmap.recycle();

        markerOptions.icon(descriptor);
    }

    @Override
    public void onBeforeClusterItemRendered(ClusterItemBase item, MarkerOptions markerOptions) {
        Bitmap bitmap = BuoyIcon.create(1, context);

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap.copy(bitmap.getConfig(), false));
        bitmap.recycle();

        markerOptions.icon(descriptor);
    }
}
