/*
 * Converts between latitude/longitude and fractional tile coordinates in spherical Mercator. A
 * static table gives the world-coordinate width of one tile for each zoom from 0 to 21. Both
 * methods clamp the zoom into that range, and the y axis grows northward from the bottom edge of
 * the map.
 */
package map.tiles;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercator$LatLon;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercator$Point;

/**
 * Converts lat/lon coordinates to tile coordinates
 */
public abstract class GlobalMercator {

    /**
     * resolutions[i] is the full world width (twice the 2.0037508342789244E07 half-extent) divided
     * by 2^i, so zoom 0 gives 40075016.69 and zoom 1 gives 20037508.34.
     */
    public static final double[] resolutions = new double[22];

    static {
        for (int i = 0; i <= 21; i++) {
            resolutions[i] = 4.007501668557849E07 / Math.pow(2.0, i);
        }
    }

    public static GlobalMercator$Point latLonToMercator(double lat, double lon, int zoom) {
        // Zooms below 0 or above 21 are clamped rather than rejected, so they never index outside
        // the 22-entry table.
        if (zoom < 0) zoom = 0;
        else if (zoom > 21) zoom = 21;

        // The first step projects to Mercator metres: x scales longitude linearly, and y uses
        // log(tan((90+lat)·π/360)), which is 0 at the equator and grows toward the north pole.
        GlobalMercator$Point result = new GlobalMercator$Point(lon * 2.0037508342789244E07 / 180.0, Math.log(Math.tan((90.0 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0) * 2.0037508342789244E07 / 180.0);
        final double _x = result.x;
        final double _y = result.y;
        final double resolution = resolutions[zoom];
        // Shifting by the half-extent moves the origin to the bottom-left corner, and dividing by
        // the tile width gives tile units: lat 0, lon 0 at zoom 1 gives (0 + 20037508.34) /
        // 20037508.34 = 1.0 for both x and y.
        result = new GlobalMercator$Point(((_x + 2.0037508342789244E07) / resolution), ((_y + 2.0037508342789244E07) / resolution));

        return new GlobalMercator$Point(result.x, result.y);
    }

    /**
     * This is the inverse of latLonToMercator, taking fractional tile coordinates and the same
     * clamped zoom.
     */
    public static GlobalMercator$LatLon tileToLatLon(double tX, double tY, int zoom) {
        if (zoom < 0) zoom = 0;
        else if (zoom > 21) zoom = 21;

        final double resolution = resolutions[zoom];
        // Multiplying by the tile width and subtracting the half-extent puts the point back into
        // centred Mercator metres.
        GlobalMercator$Point result = new GlobalMercator$Point((tX * resolution - 20037508.342789244), (tY * resolution - 20037508.342789244));
        final double x = result.x;
        final double y = result.y;

        // Latitude comes from 2·atan(exp(y·π/half-extent)) − π/2, converted to degrees, and
        // longitude from x·180/half-extent; for example tile (1, 1) at zoom 1 maps back to 0, 0.
        return new GlobalMercator$LatLon(((Math.atan(Math.exp(y / 2.0037508342789244E07 * 180.0 * Math.PI / 180.0)) * 2.0) - (Math.PI / 2.0)) * 57.29577951308232, x / 2.0037508342789244E07 * 180.0);
    }
}
