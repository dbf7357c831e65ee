// Stand-in server (see StubServer): the map's tiles (TMS), frames (WMS) and base styles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeParseException;

import javax.imageio.ImageIO;

/**
 * Images of one product instance, drawn from the product, the instance's time and the place:
 * <pre>
 * GET /v1/{key}/tms/1.0.0/{code}+{config}+{issued}/{z}/{x}/{y}.png[?valid_time=T]   256x256 PNG, TMS rows (0 = south)
 * GET /v1/{key}/wms/{code}+{config}+{issued}?bbox=minx,miny,maxx,maxy&width=W&height=H[&srs=EPSG:3857|EPSG:4326][&valid_time=T]
 *     (the product may come as layers= instead of the path segment; names in any case)
 * GET /v1/{key}/legend/{code}/{config}     the colours the images use (see legend())
 * GET cdnmaps.velocityweather.com/styles/{light|dark|satellite}/style.json   a Mapbox style (version 8)
 * </pre>
 * Times are yyyy-MM-ddTHH:mm:ssZ; the picture is of valid_time when given, else of the issue time.
 * Both image requests are signed (Signatures.velocity, good for a day). Products drawn: radar-like storm cells
 * drifting east with time, the drought categories, the rain deficit (data/map.json names each
 * code's palette; other codes draw as radar; a product the weather family gives storm cells in
 * data/weather.json draws those, so its tiles agree with WeatherApi's point values), and the alert-* codes the alert polygons in force
 * at that time (map.json's alert_polygons, the same MapDataApi serves).
 */
final class MapTilesApi implements StubServer.Handler {

    static final double R = 6378137;
    static final int MAX_SIZE = 2048;
    /** Seconds a tile or frame signature holds: the maps keep a layer's signed tile URL while it shows. */
    static final long TILE_WINDOW = 86400;

    private final JsonObject palettes;
    /** The weather family's products (data/weather.json): those with cells draw them, as its point answers read them. */
    private final JsonObject products;
    private final JsonArray alerts;
    private final long loaded = System.currentTimeMillis();

    MapTilesApi(StubServer server) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(server.data("map.json"))).getAsJsonObject();
        palettes = data.getAsJsonObject("tile_palettes");
        alerts = data.getAsJsonArray("alert_polygons");
        java.nio.file.Path weather = server.data("weather.json");
        products = Files.exists(weather) ? JsonParser.parseString(Files.readString(weather)).getAsJsonObject().getAsJsonObject("products") : null;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) throws IOException {
        if ("styles".equals(r.segment(0))) return "style.json".equals(r.segment(2)) ? style(r.segment(1)) : null;
        String kind = r.segment(2);
        if ("legend".equals(kind) && r.segments() == 5) {
            StubServer.Reply refused = Signatures.velocity(r);
            return refused != null ? refused : legend(r.segment(3), r.segment(4));
        }
        boolean tms = "tms".equals(kind) && "1.0.0".equals(r.segment(3)) && r.segments() == 8;
        if (!tms && !"wms".equals(kind)) return null;
        StubServer.Reply refused = Signatures.velocity(r, TILE_WINDOW);
        if (refused != null) return refused;
        String product = tms ? r.segment(4) : r.segment(3) != null && !r.segment(3).isEmpty() ? r.segment(3) : param(r, "layers");
        String[] parts = product == null ? new String[0] : product.split("\\+");
        if (parts.length != 3) return StubServer.Reply.error(400, 400, "product must be code+config+time");
        Instant time;
        try {
            time = Instant.parse(r.param("valid_time") != null ? r.param("valid_time") : parts[2]);
        } catch (DateTimeParseException e) {
            return StubServer.Reply.error(400, 400, "bad time: " + e.getParsedString());
        }
        Frame frame;
        try {
            frame = tms ? tile(r) : wms(r);
        } catch (RuntimeException e) {
            return StubServer.Reply.error(400, 400, "bad frame: " + e.getMessage());
        }
        if (frame == null) return StubServer.Reply.error(404, 404, "no such tile");
        return StubServer.Reply.bytes("image/png", png(draw(frame, parts[0], time)));
    }

    /** The tile's square in web mercator metres; TMS rows count from the south. */
    private static Frame tile(StubServer.Request r) {
        int z = Integer.parseInt(r.segment(5)), x = Integer.parseInt(r.segment(6));
        String last = r.segment(7);
        if (!last.endsWith(".png")) return null;
        int y = Integer.parseInt(last.substring(0, last.length() - 4));
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) return null;
        double size = 2 * Math.PI * R / (1 << z);
        double minX = -Math.PI * R + x * size, minY = -Math.PI * R + y * size;
        return new Frame(minX, minY, minX + size, minY + size, 256, 256, true);
    }

    /**
     * Only bbox, width, height, srs or crs, layers and valid_time are read here. Request, service,
     * version, format, styles and transparent are ignored, so every wms call answers as a GetMap
     * with a PNG whose undrawn pixels stay transparent. A WMS server also answers GetCapabilities
     * and follows the format asked for.
     */
    private static Frame wms(StubServer.Request r) {
        String[] box = param(r, "bbox").split(",");
        int width = Integer.parseInt(param(r, "width")), height = Integer.parseInt(param(r, "height"));
        if (width < 1 || height < 1 || width > MAX_SIZE || height > MAX_SIZE) throw new IllegalArgumentException("size");
        String srs = param(r, "srs") != null ? param(r, "srs") : param(r, "crs");
        // Any reference system not ending in :4326 is taken as web mercator metres. So CRS:84,
        // which WMS 1.3.0 defines as longitude and latitude in degrees, is read here as if the box
        // were in metres.
        boolean mercator = srs == null || !srs.toUpperCase().endsWith(":4326");
        // The box is always read x first, longitude first for EPSG:4326, even when it arrives as
        // crs=. WMS 1.3.0 orders an EPSG:4326 box latitude first (miny,minx,maxy,maxx), so such a
        // box would be read here with its axes swapped.
        double minX = Double.parseDouble(box[0]), minY = Double.parseDouble(box[1]), maxX = Double.parseDouble(box[2]), maxY = Double.parseDouble(box[3]);
        if (!(maxX > minX && maxY > minY)) throw new IllegalArgumentException("bbox");
        return new Frame(minX, minY, maxX, maxY, width, height, mercator);
    }

    /** A query value whatever the case of its name (WMS clients send BBOX, WIDTH, ...). */
    private static String param(StubServer.Request r, String name) {
        for (String key : r.query.keySet()) if (key.equalsIgnoreCase(name)) return r.query.get(key);
        return null;
    }

    /** Pixels to places and back, for a box in web mercator metres or in degrees. */
    static final class Frame {
        final double minX, minY, maxX, maxY;
        final int width, height;
        final boolean mercator;

        Frame(double minX, double minY, double maxX, double maxY, int width, int height, boolean mercator) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            this.width = width;
            this.height = height;
            this.mercator = mercator;
        }

        double lon(double px) {
            double x = minX + px / width * (maxX - minX);
            return mercator ? Math.toDegrees(x / R) : x;
        }

        double lat(double py) {
            double y = maxY - py / height * (maxY - minY);
            return mercator ? Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2) : y;
        }

        double x(double lon) {
            return ((mercator ? R * Math.toRadians(lon) : lon) - minX) / (maxX - minX) * width;
        }

        double y(double lat) {
            double clamped = Math.max(-85.06, Math.min(85.06, lat));
            double y = mercator ? R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2)) : lat;
            return (maxY - y) / (maxY - minY) * height;
        }
    }

    private BufferedImage draw(Frame f, String code, Instant time) {
        BufferedImage image = new BufferedImage(f.width, f.height, BufferedImage.TYPE_INT_ARGB);
        if (code.startsWith("alert-")) {
            drawAlerts(image, f, code, time);
            return image;
        }
        String palette = palettes.has(code) ? palettes.get(code).getAsString() : "radar";
        long seconds = time.getEpochSecond();
        int seed = code.hashCode();
        JsonArray cells = products != null && products.has(code) ? products.getAsJsonObject(code).getAsJsonArray("cells") : null;
        if (cells != null && cells.size() > 0) palette = "cells";
        for (int py = 0; py < f.height; py++) {
            double lat = f.lat(py + 0.5);
            for (int px = 0; px < f.width; px++) {
                double lon = f.lon(px + 0.5);
                int argb;
                switch (palette) {
                    case "drought":
                        argb = drought(lat, lon, seconds);
                        break;
                    case "deficit":
                        argb = deficit(lat, lon, seconds);
                        break;
                    case "cells":
                        argb = radarColor(cells(cells, lat, lon));
                        break;
                    default:
                        argb = radarColor(radar(lat, lon, seconds, seed));
                }
                image.setRGB(px, py, argb);
            }
        }
        return image;
    }

    /** dBZ of eight storm cells over North America, each drifting east about 0.45 degrees an hour. */
    static double radar(double lat, double lon, long seconds, int seed) {
        double best = 0;
        for (int k = 0; k < 8; k++) {
            int h = (seed * 31 + k) * 0x9E3779B1;
            double cellLat = 27 + Math.floorMod(h >> 8, 22);
            double start = Math.floorMod(h * 13, 60) + 0.45 * seconds / 3600.0;
            double cellLon = -128 + (start - 62 * Math.floor(start / 62));
            double reach = 1.5 + Math.floorMod(h * 7, 20) / 10.0, peak = 35 + Math.floorMod(h * 3, 35);
            double dLon = (lon - cellLon) * Math.cos(Math.toRadians(lat)), dLat = lat - cellLat;
            double d = Math.sqrt(dLon * dLon + dLat * dLat) / reach;
            if (d < 1) best = Math.max(best, peak * Math.sqrt(1 - d));
        }
        return best;
    }

    /** The strongest of the cells, each falling off to 0 at its radius in km (the weather family's point value). */
    static double cells(JsonArray cells, double lat, double lon) {
        double best = 0;
        for (JsonElement element : cells) {
            JsonObject c = element.getAsJsonObject();
            JsonArray at = c.getAsJsonArray("coordinates");
            double lat1 = Math.toRadians(at.get(1).getAsDouble()), lat2 = Math.toRadians(lat), dLon = Math.toRadians(lon - at.get(0).getAsDouble());
            double km = 6371 * Math.acos(Math.max(-1, Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon))));
            best = Math.max(best, c.get("peak").getAsDouble() * (1 - km / c.get("radius_km").getAsDouble()));
        }
        return best;
    }

    private static int radarColor(double dbz) {
        if (dbz < 15) return 0;
        if (dbz < 30) return 0xC800C800 | (int) ((dbz - 15) * 8) << 16;
        if (dbz < 45) return 0xC8FFFF00 - ((int) ((dbz - 30) * 10) << 8);
        if (dbz < 55) return 0xC8FF0000 + ((int) ((55 - dbz) * 6) << 8);
        return 0xC8FF00FF;
    }

    static final int[] DROUGHT = {0xB4FFFF00, 0xB4FCD37F, 0xB4FFAA00, 0xB4E60000, 0xB4730000};
    static final String[] DROUGHT_NAMES = {"D0 Abnormally Dry", "D1 Moderate Drought", "D2 Severe Drought", "D3 Extreme Drought", "D4 Exceptional Drought"};
    /** Millimetres of rain below (negative) or above normal at the deficit field's extremes. */
    static final double DEFICIT_MM = 250;

    /** D0 to D4 from a slow field that turns week by week. */
    private static int drought(double lat, double lon, long seconds) {
        double week = seconds / 604800.0;
        double v = Math.sin(Math.toRadians(lon) * 9 + week * 0.3) * Math.cos(Math.toRadians(lat) * 7);
        return v < 0.2 ? 0 : DROUGHT[Math.min(4, (int) ((v - 0.2) / 0.16))];
    }

    /** Brown (dry) through clear to teal (wet), by a field that moves day by day. */
    private static int deficit(double lat, double lon, long seconds) {
        double day = seconds / 86400.0;
        return deficitColor(Math.sin(Math.toRadians(lon) * 6 + day * 0.05) * Math.cos(Math.toRadians(lat) * 5 - day * 0.02));
    }

    private static int deficitColor(double v) {
        int alpha = (int) (Math.min(1, Math.abs(v) * 1.5) * 170);
        return v < 0 ? alpha << 24 | 0x8C510A : alpha << 24 | 0x01665E;
    }

    /**
     * The colours the product's images use, each with its value and label:
     * {"data": {"code", "config", "units", "entries": [{"value", "label", "color": "#AARRGGBB"}]}}.
     */
    private StubServer.Reply legend(String code, String config) {
        JsonArray entries = new JsonArray();
        String units;
        if (code.startsWith("alert-")) {
            units = "";
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonElement element : alerts) {
                JsonObject a = element.getAsJsonObject();
                if (shows(code, a) && seen.add(a.get("type").getAsString())) {
                    entries.add(MapDataApi.object("value", a.get("code").getAsString(), "label", a.get("type").getAsString(),
                            "color", argb(Color.decode(a.get("color").getAsString()).getRGB())));
                }
            }
        } else {
            String palette = palettes.has(code) ? palettes.get(code).getAsString() : "radar";
            units = palette.equals("radar") ? "dBZ" : palette.equals("deficit") ? "mm" : "";
            for (int i = 0; i < 5; i++) {
                double value = palette.equals("radar") ? 20 + i * 10 : palette.equals("deficit") ? DEFICIT_MM * (i - 2) / 2 : i;
                int color = palette.equals("radar") ? radarColor(value) : palette.equals("deficit") ? deficitColor((i - 2) / 2.0) : DROUGHT[i];
                String label = palette.equals("drought") ? DROUGHT_NAMES[i] : String.format(java.util.Locale.US, "%.0f %s", value, units);
                entries.add(MapDataApi.object("value", value, "label", label, "color", argb(color)));
            }
        }
        return StubServer.Reply.json(MapDataApi.object("data", MapDataApi.object("code", code, "config", config, "units", units, "entries", entries)));
    }

    private static String argb(int color) {
        return String.format("#%08X", color);
    }

    /**
     * The polygons in force at the time: alert-poly the warnings, alert-marine the marine ones,
     * alert-all-poly every one, other alert-* codes every land one.
     */
    private void drawAlerts(BufferedImage image, Frame f, String code, Instant time) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(2));
        for (JsonElement element : alerts) {
            JsonObject alert = element.getAsJsonObject();
            if (!inForce(alert, time.toEpochMilli()) || !shows(code, alert)) continue;
            Path2D.Double path = new Path2D.Double();
            for (JsonElement point : alert.getAsJsonArray("polygon")) {
                JsonArray p = point.getAsJsonArray();
                double x = f.x(p.get(0).getAsDouble()), y = f.y(p.get(1).getAsDouble());
                if (path.getCurrentPoint() == null) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.closePath();
            Color color = Color.decode(alert.get("color").getAsString());
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 70));
            g.fill(path);
            g.setColor(color);
            g.draw(path);
        }
        g.dispose();
    }

    boolean inForce(JsonObject alert, long millis) {
        return loaded + alert.get("issued_minutes").getAsLong() * 60000 <= millis
                && millis < loaded + alert.get("expires_minutes").getAsLong() * 60000;
    }

    static boolean shows(String code, JsonObject alert) {
        boolean marine = alert.has("marine") && alert.get("marine").getAsBoolean();
        switch (code) {
            case "alert-all-poly":
                return true;
            case "alert-marine":
                return marine;
            case "alert-poly":
                return !marine && alert.get("significance").getAsString().equals("W");
            default:
                return !marine;
        }
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A base style: a background of the style's colour and a 10-degree graticule. */
    private static StubServer.Reply style(String name) {
        String background, lines;
        switch (String.valueOf(name)) {
            case "light":
                background = "#F2EFE9";
                lines = "#C8C4BC";
                break;
            case "dark":
                background = "#1D1F24";
                lines = "#3A3D45";
                break;
            case "satellite":
                background = "#23364A";
                lines = "#4A6078";
                break;
            default:
                return StubServer.Reply.error(404, 404, "no style " + name);
        }
        JsonArray features = new JsonArray();
        for (int lon = -180; lon <= 180; lon += 10) features.add(line(lon, -85, lon, 85));
        for (int lat = -80; lat <= 80; lat += 10) features.add(line(-180, lat, 180, lat));
        JsonObject graticule = MapDataApi.object("type", "geojson", "data", MapDataApi.object("type", "FeatureCollection", "features", features));
        JsonObject style = MapDataApi.object("version", 8, "name", name, "sources", MapDataApi.object("graticule", graticule));
        style.add("layers", JsonParser.parseString("[{\"id\":\"background\",\"type\":\"background\",\"paint\":{\"background-color\":\"" + background
                + "\"}},{\"id\":\"graticule\",\"type\":\"line\",\"source\":\"graticule\",\"paint\":{\"line-color\":\"" + lines + "\",\"line-width\":1}}]"));
        return StubServer.Reply.json(style);
    }

    private static JsonObject line(double lon1, double lat1, double lon2, double lat2) {
        return JsonParser.parseString("{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[["
                + lon1 + "," + lat1 + "],[" + lon2 + "," + lat2 + "]]}}").getAsJsonObject();
    }
}
