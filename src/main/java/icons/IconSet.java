/*
 * A plain holder of one marker icon in four sizes, from large to tiny.
 */
package icons;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * A marker's icon at the four zoom bands.
 */
public final class IconSet {
    public BitmapDescriptor large;
    public BitmapDescriptor medium;
    public BitmapDescriptor small;
    public BitmapDescriptor tiny;
}
