/*
 * Converts between map boxes and WMS image requests. getAlignedWMSMapRect turns a LatLng box into
 * a tile-aligned frame in mercator metres plus a pixel size, and WMSMapRect.getBounds turns such a
 * frame back into LatLngs. intersects tests two LatLng boxes for overlap. GlobalMercator does the
 * projections.
 */
package com.bradanor.velocityweather.Utilities;

import android.graphics.RectF;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercator$LatLon;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercator$Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import map.tiles.GlobalMercator;

/**
 * Map rectangles for WMS images.
 */
public final class MapHelper {

    /**
     * The largest image side a WMS request asks for.
     */
    public static final int MAX_IMAGE_SIZE = 2048;

    private MapHelper() {}

    /**
     * A WMS request's box in web mercator metres (left/top: west/south, right/bottom: east/north)
     * and the image size for it.
     */
    public static final class WMSMapRect {
        public final RectF frame;
        public final int imageWidth;
        public final int imageHeight;

        public WMSMapRect(RectF frame, int imageWidth, int imageHeight) {
            this.frame = frame;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        public LatLngBounds getBounds() {
            return new LatLngBounds(toLatLng(frame.left, frame.top), toLatLng(frame.right, frame.bottom));
        }
    }

    private static LatLng toLatLng(double x, double y) {
        // Shifts the metre value by half of resolutions[0] and divides by it, which gives a
        // position within the single zoom-0 tile that tileToLatLon converts.
        GlobalMercator$LatLon latLon = GlobalMercator.tileToLatLon(x / GlobalMercator.resolutions[0] + 0.5, y / GlobalMercator.resolutions[0] + 0.5, 0);
        return new LatLng(latLon.lat, latLon.lon);
    }

    /**
     * Whether the two boxes overlap (touching counts); a box may cross the antimeridian.
     */
    public static boolean intersects(LatLngBounds a, LatLngBounds b) {
        // Separate latitude ranges rule out overlap. Otherwise it is enough that one of b's edges
        // lies in a, or that a's west edge lies in b, which covers b containing a.
        if (a.northeast.latitude < b.southwest.latitude || b.northeast.latitude < a.southwest.latitude) return false;
        return inLongitudes(b.southwest.longitude, a) || inLongitudes(b.northeast.longitude, a) || inLongitudes(a.southwest.longitude, b);
    }

    private static boolean inLongitudes(double longitude, LatLngBounds box) {
        double west = box.southwest.longitude, east = box.northeast.longitude;
        // A west edge above the east edge means the box wraps the antimeridian: for 170 to -170,
        // both 175 and -175 are inside and 0 is not.
        return west <= east ? longitude >= west && longitude <= east : longitude >= west || longitude <= east;
    }

    /**
     * The bounds widened to whole tiles of the zoom level, with a 256-pixel image per tile (at
     * most MAX_IMAGE_SIZE a side).
     */
    public static WMSMapRect getAlignedWMSMapRect(LatLngBounds bounds, int zoom) {
        zoom = Math.max(0, Math.min(21, zoom));
        // Latitudes are clamped to ±85 before projecting, because mercator cannot reach the poles.
        GlobalMercator$Point sw = GlobalMercator.latLonToMercator(Math.max(-85, bounds.southwest.latitude), bounds.southwest.longitude, zoom);
        GlobalMercator$Point ne = GlobalMercator.latLonToMercator(Math.min(85, bounds.northeast.latitude), bounds.northeast.longitude, zoom);
        double tile = GlobalMercator.resolutions[zoom];
        double half = GlobalMercator.resolutions[0] / 2;
        double minX = Math.floor(sw.x), minY = Math.floor(sw.y), maxX = Math.ceil(ne.x), maxY = Math.ceil(ne.y);
        // A box crossing the antimeridian has its west tile past its east one, and moving it back
        // one world (2^zoom tiles) keeps the width positive: at zoom 3, x from 6.4 to 1.2 gives
        // tiles -2 to 2.
        if (minX > maxX) minX -= 1 << zoom;
        // 256 px per tile, at least one tile and capped at MAX_IMAGE_SIZE, so beyond 8 tiles the
        // image is scaled down: 10 tiles give 2048, not 2560.
        int width = (int) Math.min(MAX_IMAGE_SIZE, Math.max(1, maxX - minX) * 256);
        int height = (int) Math.min(MAX_IMAGE_SIZE, Math.max(1, maxY - minY) * 256);
        // Tile indexes times the tile size at this zoom, less half of resolutions[0], give the
        // frame in the metre coordinates that getBounds reads.
        return new WMSMapRect(new RectF((float) (minX * tile - half), (float) (minY * tile - half), (float) (maxX * tile - half), (float) (maxY * tile - half)), width, height);
    }
}
