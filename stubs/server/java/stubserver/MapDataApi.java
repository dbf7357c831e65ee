// Stand-in server (see StubServer): the map overlays' data (storm vectors, alert polygons, tropical cyclones, spaghetti plots, NEXRAD sites).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Signed (Signatures.velocity) requests under {@code /v1/{key}/reports/}, answered from
 * data/map.json; lists as {"meta": {"page": 1, "pages": 1, "total": n}, "data": [...]}, one item as
 * {"data": {...}}. Values are {"value": v, "units": u}, places "coordinates": [lon, lat], times
 * yyyy-MM-ddTHH:mm:ssZ. Optional on every list: n, s, e, w (a box the items must touch) and max_age
 * (minutes).
 * <pre>
 * stormvectors/{baron|nws}          vectors with their fan, computed from heading and speed
 * alertpolygons/all[?filter=all|poly|marine|all-poly]   NWS watches and warnings in force (as the alert-{filter} tiles draw them)
 * alertpolygons/point?lat=&lon=[&filter=]               those of them holding the point
 * tropical/cyclones                 storms with their track points and forecast cone
 * tropical/spaghetti                storms with each model's forecast track
 * nexrad/all                        the radar sites
 * nexrad/station/{id}[?product=&config=]   one site and whether it has a scan
 * </pre>
 * Times in the data file are minutes from when this server started (age_minutes back from then).
 */
final class MapDataApi implements StubServer.Handler {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** Minutes of a storm vector's arrow: where the storm will be 15, 30, 45 and 60 minutes on. */
    static final int[] ARROW_MINUTES = {15, 30, 45, 60};

    private final JsonObject data;
    private final long loaded = System.currentTimeMillis();

    MapDataApi(StubServer server) throws IOException {
        data = JsonParser.parseString(Files.readString(server.data("map.json"))).getAsJsonObject();
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        String family = r.segment(3), selector = String.valueOf(r.segment(4));
        if (!"reports".equals(r.segment(2)) || family == null) return null;
        JsonArray items = new JsonArray();
        switch (family + "/" + selector) {
            case "stormvectors/baron":
            case "stormvectors/nws":
                for (JsonObject v : items("storm_vectors")) if (v.get("source").getAsString().equals(selector)) items.add(stormVector(v));
                break;
            case "alertpolygons/all":
            case "alertpolygons/point":
                String filter = "alert-" + (r.param("filter") == null ? "all" : r.param("filter"));
                if (selector.equals("point") && (r.param("lat") == null || r.param("lon") == null)) return signed(r, () -> StubServer.Reply.error(400, 400, "lat and lon needed"));
                double[] point = selector.equals("point") ? new double[] {Double.parseDouble(r.param("lon")), Double.parseDouble(r.param("lat"))} : null;
                for (JsonObject a : items("alert_polygons")) {
                    if (inForce(a) && MapTilesApi.shows(filter, a) && (point == null || AlertsApi.inside(a.getAsJsonArray("polygon"), point))) items.add(alertPolygon(a));
                }
                break;
            case "tropical/cyclones":
                for (JsonObject c : items("tropical_cyclones")) items.add(cyclone(c));
                break;
            case "tropical/spaghetti":
                for (JsonObject p : items("spaghetti_plots")) items.add(spaghetti(p));
                break;
            case "nexrad/all":
                for (JsonObject site : items("nexrad")) items.add(site(site));
                break;
            case "nexrad/station":
                return signed(r, () -> station(r, r.segment(5)));
            default:
                return null;
        }
        return signed(r, () -> list(r, items));
    }

    private static StubServer.Reply signed(StubServer.Request r, java.util.function.Supplier<StubServer.Reply> answer) {
        StubServer.Reply refused = Signatures.velocity(r);
        return refused != null ? refused : answer.get();
    }

    private Iterable<JsonObject> items(String name) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    // ---- items

    /** The vector at its report time; a moving one gets its fan: arrow, cone edges and outline. */
    private JsonObject stormVector(JsonObject v) {
        JsonObject out = v.deepCopy();
        out.remove("age_minutes");
        out.remove("source");
        out.addProperty("time", time(-v.get("age_minutes").getAsLong()));
        double speed = v.getAsJsonObject("speed").get("value").getAsDouble(), heading = v.get("direction").getAsDouble();
        JsonArray from = v.getAsJsonArray("coordinates");
        if (speed > 0) {
            JsonArray arrow = new JsonArray();
            arrow.add(from);
            for (int minutes : ARROW_MINUTES) arrow.add(move(from, heading, speed * 60 * minutes));
            double reach = speed * 3600;
            JsonArray left = move(from, heading - 20, reach), right = move(from, heading + 20, reach);
            JsonArray outline = new JsonArray();
            outline.add(from);
            outline.add(left);
            outline.add(move(from, heading, reach * 1.05));
            outline.add(right);
            outline.add(from);
            out.add("fan", object("from", from, "arrow", arrow, "left", left, "right", right, "polygon", outline));
        }
        return out;
    }

    private JsonObject alertPolygon(JsonObject a) {
        JsonObject out = new JsonObject();
        for (String name : new String[] {"id", "code", "type", "significance", "color"}) out.add(name, a.get(name));
        out.addProperty("issue_time", time(a.get("issued_minutes").getAsLong()));
        out.addProperty("expire_time", time(a.get("expires_minutes").getAsLong()));
        out.add("coordinates", a.get("polygon"));
        double n = -90, s = 90, e = -180, w = 180;
        for (JsonElement point : a.getAsJsonArray("polygon")) {
            double lon = point.getAsJsonArray().get(0).getAsDouble(), lat = point.getAsJsonArray().get(1).getAsDouble();
            n = Math.max(n, lat);
            s = Math.min(s, lat);
            e = Math.max(e, lon);
            w = Math.min(w, lon);
        }
        out.add("bounds", object("n", n, "s", s, "e", e, "w", w));
        return out;
    }

    /**
     * Track points: history before the issue time, the base of the cone at it, the cone after it;
     * each cone point carries its radius and the two edge points across the track.
     */
    private JsonObject cyclone(JsonObject c) {
        JsonObject out = new JsonObject();
        for (String name : new String[] {"id", "name", "basin"}) out.add(name, c.get(name));
        long issued = c.get("issued_minutes").getAsLong();
        out.addProperty("issue_time", time(issued));
        JsonArray track = c.getAsJsonArray("track"), points = new JsonArray();
        for (int i = 0; i < track.size(); i++) {
            JsonObject in = track.get(i).getAsJsonObject(), point = new JsonObject();
            int hour = in.get("hour").getAsInt();
            point.addProperty("type", hour < 0 ? "history" : hour == 0 ? "basecone" : "fancone");
            point.addProperty("time", time(issued + hour * 60L));
            point.add("coordinates", in.get("coordinates"));
            point.add("classification", classification(in.get("class").getAsString()));
            point.add("wind_max_sustained", value(in.get("wind").getAsDouble(), "m/s"));
            point.add("wind_gust", value(in.get("gust").getAsDouble(), "m/s"));
            if (in.has("cone_km")) {
                double km = in.get("cone_km").getAsDouble();
                JsonArray here = in.getAsJsonArray("coordinates"), before = track.get(i - 1).getAsJsonObject().getAsJsonArray("coordinates");
                double heading = heading(before, here);
                JsonArray ends = new JsonArray();
                ends.add(move(here, heading - 90, km * 1000));
                ends.add(move(here, heading + 90, km * 1000));
                point.add("cone_radius", value(km, "km"));
                point.add("end_points", ends);
            }
            if (hour == 0) {
                out.add("coordinates", in.get("coordinates"));
                out.add("classification", point.get("classification"));
            }
            points.add(point);
        }
        out.add("points", points);
        return out;
    }

    /** Each model's track, one point every 12 hours from the run's issue time. */
    private JsonObject spaghetti(JsonObject p) {
        JsonObject out = new JsonObject();
        out.add("name", p.get("name"));
        long issued = p.get("issued_minutes").getAsLong();
        out.addProperty("issue_time", time(issued));
        JsonArray models = new JsonArray();
        for (JsonElement element : p.getAsJsonArray("models")) {
            JsonObject in = element.getAsJsonObject(), model = new JsonObject();
            model.add("name", in.get("name"));
            model.add("color", in.get("color"));
            JsonArray points = new JsonArray();
            JsonArray track = in.getAsJsonArray("track");
            for (int i = 0; i < track.size(); i++) {
                points.add(object("coordinates", track.get(i), "time", time(issued + i * 720L)));
            }
            model.add("points", points);
            models.add(model);
        }
        out.add("models", models);
        return out;
    }

    private static JsonObject site(JsonObject site) {
        JsonObject out = site.deepCopy();
        out.remove("down");
        return out;
    }

    /** A site that is up has the scan of the last whole scan interval; one that is down has none. */
    private StubServer.Reply station(StubServer.Request r, String id) {
        for (JsonObject site : items("nexrad")) {
            if (!site.get("id").getAsString().equalsIgnoreCase(String.valueOf(id))) continue;
            JsonObject out = site(site);
            boolean up = !site.has("down");
            out.addProperty("status", up ? "up" : "down");
            out.addProperty("has_data", up);
            if (r.param("product") != null) out.addProperty("product", r.param("product"));
            if (r.param("config") != null) out.addProperty("config", r.param("config"));
            if (up) {
                long step = data.get("nexrad_scan_minutes").getAsLong() * 60;
                long now = System.currentTimeMillis() / 1000;
                out.addProperty("time", TIME.format(Instant.ofEpochSecond(now / step * step)));
            }
            return StubServer.Reply.json(object("data", out));
        }
        return StubServer.Reply.error(404, 404, "no radar site " + id);
    }

    // ---- answers

    /** The items touching the box n/s/e/w and no older than max_age minutes, in one page (page=1; others are 404). */
    private StubServer.Reply list(StubServer.Request r, JsonArray items) {
        if (r.param("page") != null && !r.param("page").equals("1")) return StubServer.Reply.error(404, 404, "no page " + r.param("page"));
        JsonArray kept = new JsonArray();
        long maxAge = r.param("max_age") == null ? Long.MAX_VALUE : Long.parseLong(r.param("max_age"));
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String time = item.has("issue_time") ? item.get("issue_time").getAsString() : item.has("time") ? item.get("time").getAsString() : null;
            if (time != null && Instant.parse(time).isBefore(Instant.now().minusSeconds(Math.min(maxAge, 1L << 40) * 60))) continue;
            if (r.param("n") != null && !touches(item, Double.parseDouble(r.param("n")), Double.parseDouble(r.param("s")),
                    Double.parseDouble(r.param("e")), Double.parseDouble(r.param("w")))) continue;
            kept.add(item);
        }
        return StubServer.Reply.json(object("meta", object("page", 1, "pages", 1, "total", kept.size()), "data", kept));
    }

    /** Whether any of the item's places (its coordinates, outline, fan or track) lies in the box. */
    private static boolean touches(JsonElement element, double n, double s, double e, double w) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            if (array.size() == 2 && array.get(0).isJsonPrimitive() && array.get(0).getAsJsonPrimitive().isNumber()) {
                double lon = array.get(0).getAsDouble(), lat = array.get(1).getAsDouble();
                return lat <= n && lat >= s && (w <= e ? lon >= w && lon <= e : lon >= w || lon <= e);
            }
            for (JsonElement child : array) if (touches(child, n, s, e, w)) return true;
        } else if (element.isJsonObject()) {
            for (String name : element.getAsJsonObject().keySet()) if (touches(element.getAsJsonObject().get(name), n, s, e, w)) return true;
        }
        return false;
    }

    // ---- helpers

    private boolean inForce(JsonObject alert) {
        long now = System.currentTimeMillis();
        return loaded + alert.get("issued_minutes").getAsLong() * 60000 <= now && now < loaded + alert.get("expires_minutes").getAsLong() * 60000;
    }

    private String time(long minutesFromStart) {
        return TIME.format(Instant.ofEpochMilli(loaded + minutesFromStart * 60000));
    }

    private static JsonObject classification(String code) {
        return object("value", code, "text", code.equals("HU") ? "Hurricane" : code.equals("TS") ? "Tropical Storm" : "Tropical Depression");
    }

    static JsonObject value(double v, String units) {
        return object("value", v, "units", units);
    }

    /** An object of name, value, name, value, ... */
    static JsonObject object(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) o.add((String) namesAndValues[i], StubServer.GSON.toJsonTree(namesAndValues[i + 1]));
        return o;
    }

    /** The place metres away along a heading (degrees clockwise from north), on a sphere. */
    static JsonArray move(JsonArray from, double heading, double metres) {
        double lat1 = Math.toRadians(from.get(1).getAsDouble()), lon1 = Math.toRadians(from.get(0).getAsDouble());
        double d = metres / 6371000, h = Math.toRadians(heading);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(h));
        double lon2 = lon1 + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        JsonArray to = new JsonArray();
        to.add(Math.round(Math.toDegrees(lon2) * 1e4) / 1e4);
        to.add(Math.round(Math.toDegrees(lat2) * 1e4) / 1e4);
        return to;
    }

    /** The initial heading from one [lon, lat] to another, in degrees. */
    static double heading(JsonArray a, JsonArray b) {
        double lat1 = Math.toRadians(a.get(1).getAsDouble()), lat2 = Math.toRadians(b.get(1).getAsDouble());
        double dLon = Math.toRadians(b.get(0).getAsDouble() - a.get(0).getAsDouble());
        return Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(lat2), Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)));
    }
}
