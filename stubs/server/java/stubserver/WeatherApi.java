// Stand-in server (see StubServer): the weather API family (reports, point data, product instances, point forecasts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Answers {@code /v1/<access key>/<method>?...&ts=..&sig=..} from data/weather.json and the request:
 * places by name, nearness or shape; observations by station, radius, region, nearness and age; a
 * product's value at a point from its cells; a product's instances from its time step. Items of
 * the data file carry {@code age_minutes} instead of a time, so answers stay current. Lists come in
 * pages of {@link #PAGE_SIZE}: {"meta": {"page", "pages", "total"}, "data": [...]}; one item comes
 * as {"data": {...}}. Requests with a bad signature get Signatures' 403.
 */
public final class WeatherApi implements StubServer.Handler {

    static final int PAGE_SIZE = 5;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private final JsonObject data;

    public WeatherApi(StubServer server) throws IOException {
        data = JsonParser.parseString(Files.readString(server.data("weather.json"))).getAsJsonObject();
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (!"v1".equals(request.segment(0)) || request.segments() < 4) return null;
        String[] method = request.path.substring(request.path.indexOf('/', 4) + 1).split("/");
        Supplier<StubServer.Reply> answer = answer(request, method);
        if (answer == null) return null;
        StubServer.Reply refused = Signatures.velocity(request);
        return refused != null ? refused : answer.get();
    }

    private Supplier<StubServer.Reply> answer(StubServer.Request r, String[] m) {
        String family = m.length > 1 ? m[1] : "", selector = m.length > 2 ? m[2] : "";
        if (m[0].equals("point") && m.length == 4) return () -> point(r, m[1]);
        if (m.length == 5 && String.join("/", m).startsWith("meta/tiles/product-instances/")) return () -> instances(r, m[3]);
        if (!m[0].equals("reports")) return null;
        switch (family) {
            case "geocode":
                if (selector.equals("address.json")) return () -> list(r, "cities", item -> item.has("zip") && item.get("zip").getAsString().startsWith(r.param("location")));
                return selector.equals("city.json") ? () -> list(r, "cities", byName(r)) : null;
            case "city":
                if (selector.equals("nearest")) return () -> nearest(r, "cities", Double.MAX_VALUE, 5);
                if (selector.equals("name")) return () -> list(r, "cities", byName(r));
                return selector.equals("shape") ? () -> list(r, "cities", inShape(r.param("shape"))) : null;
            case "utcoffset":
                return () -> utcOffset(r);
            case "alerts":
                return () -> list(r, "alerts", item -> AlertsApi.inside(item.getAsJsonArray("area"), new double[] {Double.parseDouble(r.param("lon")), Double.parseDouble(r.param("lat"))}));
            case "forecast":
                if (m.length == 3 && (selector.equals("daily") || selector.equals("hourly"))) return () -> forecast(r, selector.equals("daily"));
                return m.length > 4 ? marine(r, m) : null;
            case "metar":
            case "cwop":
            case "buoy":
            case "ship":
            case "lightning":
            case "earthquake":
            case "lsr":
                return observations(r, family, selector, m);
            case "notams": // the client asks for a region's NOTAMs under this name
                return observations(r, "aviation.notam", selector, m);
            default:
                return data.getAsJsonObject("aviation").has(family) ? observations(r, "aviation." + family, selector, m) : null;
        }
    }

    /** The observation selectors all families share. */
    private Supplier<StubServer.Reply> observations(StubServer.Request r, String set, String selector, String[] m) {
        Predicate<JsonObject> fresh = fresh(r).and(magnitude(r));
        switch (selector) {
            case "all":
                return () -> list(r, set, fresh);
            case "region":
                return () -> list(r, set, fresh.and(inRegion(r)));
            case "radius":
                return () -> nearest(r, set, Double.parseDouble(r.param("radius")), Integer.MAX_VALUE);
            case "point":
                return () -> list(r, set, fresh.and(within(r, 100)));
            case "nearest":
                return () -> nearest(r, set, r.param("within_radius") == null ? Double.MAX_VALUE : Double.parseDouble(r.param("within_radius")), 1);
            case "station":
                return m.length > 3 ? () -> one(r, set, m[3]) : null;
            default:
                return null;
        }
    }

    // ---- answers

    private StubServer.Reply list(StubServer.Request r, String set, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : items(set)) if (keep.test(item)) kept.add(item);
        return list(r, kept);
    }

    private StubServer.Reply list(StubServer.Request r, List<JsonObject> items) {
        JsonArray all = new JsonArray();
        for (JsonObject item : items) all.add(present(item));
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        if (page < 1 || page > pages) return StubServer.Reply.error(404, 404, "no page " + page);
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) slice.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("pages", pages);
        meta.addProperty("total", all.size());
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("data", slice);
        return StubServer.Reply.json(reply);
    }

    /** The items nearest the lat/lon of the request within the radius (km), nearest first. */
    private StubServer.Reply nearest(StubServer.Request r, String set, double radiusKm, int count) {
        Predicate<JsonObject> keep = fresh(r).and(magnitude(r)).and(within(r, radiusKm));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(set)) if (keep.test(item)) found.add(item);
        found.sort(Comparator.comparingDouble(item -> distance(item, r)));
        if (count == 1) {
            return found.isEmpty() ? StubServer.Reply.error(404, 404, "nothing within " + radiusKm + " km") : single(present(found.get(0)));
        }
        return list(r, found.subList(0, Math.min(count, found.size())));
    }

    private StubServer.Reply one(StubServer.Request r, String set, String id) {
        for (JsonObject item : items(set)) {
            JsonObject named = item.has("id") ? item : item.getAsJsonObject("station");
            if (id.equalsIgnoreCase(named.get("id").getAsString())) return single(present(item));
        }
        return StubServer.Reply.error(404, 404, "no station " + id);
    }

    private static StubServer.Reply single(JsonObject item) {
        JsonObject reply = new JsonObject();
        reply.add("data", item);
        return StubServer.Reply.json(reply);
    }

    /** The offset of the nearest city's zone at the utc time given (yyyyMMdd'T'HHmm'Z'). */
    private StubServer.Reply utcOffset(StubServer.Request r) {
        JsonObject city = items("cities").stream().min(Comparator.comparingDouble(item -> distance(item, r))).orElseThrow();
        ZoneId zone = ZoneId.of(city.get("tz").getAsString());
        Instant at = LocalDateTime.parse(r.param("utc"), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmm'Z'")).toInstant(ZoneOffset.UTC);
        JsonObject offset = new JsonObject();
        offset.addProperty("utc_offset_seconds", zone.getRules().getOffset(at).getTotalSeconds());
        offset.addProperty("time_zone", zone.getId());
        offset.addProperty("dst", zone.getRules().isDaylightSavings(at));
        return single(offset);
    }

    private Supplier<StubServer.Reply> marine(StubServer.Request r, String[] m) {
        String what = String.join("/", m).substring("reports/forecast/marine/us/".length());
        if (what.equals("zones/all")) return () -> list(r, "marine_zones", item -> true);
        if (what.startsWith("zones/id/")) return () -> list(r, "marine_zones", item -> item.get("office").getAsString().equalsIgnoreCase(m[6]));
        if (what.equals("all")) return () -> list(r, "marine_forecasts", item -> true);
        if (!what.equals("point")) return null;
        return () -> list(r, "marine_forecasts", item -> {
            for (JsonObject zone : items("marine_zones")) {
                if (zone.get("id").equals(item.get("zone")) && distance(zone, r) <= zone.get("radius_km").getAsDouble()) return true;
            }
            return false;
        });
    }

    /**
     * The point forecast, by day (daytime from 06:00 with the high, night from 18:00 with the low)
     * or by hour from the next hour, in the nearest city's zone. Temperatures follow a daily swing
     * (highest at 15:00) through what the nearest METAR station reports now; the days step
     * through the data's weather codes from the station's own.
     */
    private StubServer.Reply forecast(StubServer.Request r, boolean daily) {
        JsonObject station = items("metar").stream().min(Comparator.comparingDouble(item -> distance(item, r))).orElseThrow();
        ZoneId zone = ZoneId.of(items("cities").stream().min(Comparator.comparingDouble(item -> distance(item, r))).orElseThrow().get("tz").getAsString());
        double swing = data.getAsJsonObject("forecast").get("swing_c").getAsDouble();
        List<JsonObject> codes = items("forecast.codes");
        ZonedDateTime now = ZonedDateTime.now(zone);
        // Unlike a real forecast, the numbers are derived, not modelled: the mean is set so that
        // the cosine curve passes through the station's current reading. For example, with a swing
        // of 5, a reading of 20 at 15:00 gives a mean of 15, so each day gets a high of 20 and a
        // low of 10, and the hourly value at 03:00 is 15 + 5·cos(−π) = 10.
        double mean = station.getAsJsonObject("temperature").get("value").getAsDouble() - swing * Math.cos(Math.PI * (now.getHour() - 15) / 12);
        String observed = station.has("weather_code") ? station.getAsJsonObject("weather_code").get("value").getAsString() : "";
        int first = 0;
        for (int i = 0; i < codes.size(); i++) if (codes.get(i).get("value").getAsString().equals(observed)) first = i;
        List<JsonObject> items = new ArrayList<>();
        if (daily) {
            for (int d = 0; d < Integer.parseInt(r.param("days")); d++) {
                JsonObject code = codes.get((first + d) % codes.size()), day = new JsonObject();
                LocalDate date = now.toLocalDate().plusDays(d);
                day.add("daytime", span(date.atTime(6, 0).atZone(zone), mean + swing, code));
                day.add("nighttime", span(date.atTime(18, 0).atZone(zone), mean - swing, code));
                items.add(day);
            }
        } else {
            ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
            for (int h = 0; h < Integer.parseInt(r.param("hours")); h++) {
                hour = hour.plusHours(1);
                int day = (int) ChronoUnit.DAYS.between(now.toLocalDate(), hour.toLocalDate());
                items.add(span(hour, mean + swing * Math.cos(Math.PI * (hour.getHour() - 15) / 12), codes.get((first + day) % codes.size())));
            }
        }
        return list(r, items);
    }

    private static JsonObject span(ZonedDateTime begin, double celsius, JsonObject code) {
        JsonObject span = new JsonObject(), weatherCode = new JsonObject();
        span.addProperty("valid_begin", TIME.format(begin));
        weatherCode.add("value", code.get("value"));
        weatherCode.add("text", code.get("text"));
        span.add("weather_code", weatherCode);
        span.addProperty("daylight", begin.getHour() >= 6 && begin.getHour() < 18);
        span.add("temperature", MapDataApi.value(Math.round(celsius * 10) / 10.0, "C"));
        span.add("precipitation_probability", MapDataApi.value(code.get("precipitation").getAsDouble(), "%"));
        return span;
    }

    /** The product's value at lat/lon: the strongest of its cells, each falling off to 0 at its radius. */
    private StubServer.Reply point(StubServer.Request r, String code) {
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(code);
        if (product == null) return StubServer.Reply.error(404, 404, "no product " + code);
        double best = -1;
        for (JsonElement cell : product.getAsJsonArray("cells")) {
            JsonObject c = cell.getAsJsonObject();
            double reach = 1 - distance(c, r) / c.get("radius_km").getAsDouble();
            // The value is made up from the data file's cells rather than read from any measured
            // grid. For example, a cell with a peak of 40 and a radius of 20 km, seen 5 km away,
            // gives a reach of 0.75 and a value of 30.0. A point outside every cell keeps best at
            // −1, so the reply has no "value" at all.
            if (reach > 0) best = Math.max(best, Math.round(c.get("peak").getAsDouble() * reach * 10) / 10.0);
        }
        JsonObject point = new JsonObject();
        if (best >= 0) point.add("value", MapDataApi.value(best, product.get("units").getAsString()));
        return single(point);
    }

    /**
     * The product's instances, one per step back from now (newest first; older_than and limit
     * applied), or for a forecast product its valid times after now, of a run issued a step before
     * the latest time (a run comes out after the observations it starts from).
     */
    private StubServer.Reply instances(StubServer.Request r, String code) {
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(code);
        if (product == null) return StubServer.Reply.error(404, 404, "no product " + code);
        long step = product.get("step_minutes").getAsLong();
        int count = product.get("count").getAsInt();
        // Instance times come from the clock, not from stored runs: now is rounded down to a whole
        // step. For example, a 10-minute step at 12:37 gives 12:30, and the observed instances are
        // then 12:30, 12:20 and so on, each marked as created one minute after its time.
        Instant latest = Instant.ofEpochSecond(Instant.now().getEpochSecond() / (step * 60) * step * 60);
        JsonArray reply = new JsonArray();
        if (product.has("forecast")) {
            JsonObject run = new JsonObject();
            JsonArray valid = new JsonArray();
            for (int k = 1; k <= count; k++) valid.add(TIME.format(latest.plus(k * step, ChronoUnit.MINUTES)));
            Instant issued = latest.minus(step, ChronoUnit.MINUTES);
            run.addProperty("time", TIME.format(issued));
            run.add("valid_times", valid);
            run.addProperty("created", TIME.format(issued.plusSeconds(60)));
            reply.add(run);
            return StubServer.Reply.json(reply);
        }
        Instant olderThan = r.param("older_than") == null ? Instant.MAX : Instant.from(TIME.parse(r.param("older_than")));
        int limit = r.param("limit") == null ? count : Integer.parseInt(r.param("limit"));
        for (int k = 0; k < count && reply.size() < limit; k++) {
            Instant time = latest.minus(k * step, ChronoUnit.MINUTES);
            if (!time.isBefore(olderThan)) continue;
            JsonObject instance = new JsonObject();
            instance.addProperty("time", TIME.format(time));
            instance.addProperty("created", TIME.format(time.plusSeconds(60)));
            reply.add(instance);
        }
        return StubServer.Reply.json(reply);
    }

    // ---- data and filters

    private List<JsonObject> items(String set) {
        JsonObject parent = data;
        String[] path = set.split("\\.");
        for (int i = 0; i < path.length - 1; i++) parent = parent.getAsJsonObject(path[i]);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : parent.getAsJsonArray(path[path.length - 1])) items.add(item.getAsJsonObject());
        return items;
    }

    /** The item as the API gives it: its age turned into a time, internal fields dropped. */
    private static JsonObject present(JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (copy.has("age_minutes")) {
            copy.addProperty("time", TIME.format(time(item)));
            copy.remove("age_minutes");
        }
        copy.remove("tz");
        copy.remove("zip");
        copy.remove("area");
        copy.remove("radius_km");
        return copy;
    }

    private static Instant time(JsonObject item) {
        return Instant.now().minus(Duration.ofMinutes(item.get("age_minutes").getAsLong()));
    }

    /** max_age (minutes), time_start and time_end (yyyy-MM-ddTHH:mm:ssZ). */
    private static Predicate<JsonObject> fresh(StubServer.Request r) {
        Instant start = r.param("time_start") == null ? Instant.MIN : Instant.from(TIME.parse(r.param("time_start")));
        Instant end = r.param("time_end") == null ? Instant.MAX : Instant.from(TIME.parse(r.param("time_end")));
        long maxAge = r.param("max_age") == null ? Long.MAX_VALUE : Long.parseLong(r.param("max_age"));
        return item -> !item.has("age_minutes") || (item.get("age_minutes").getAsLong() <= maxAge
                && !time(item).isBefore(start) && !time(item).isAfter(end));
    }

    private static Predicate<JsonObject> magnitude(StubServer.Request r) {
        double min = r.param("min_magnitude") == null ? -10 : Double.parseDouble(r.param("min_magnitude"));
        return item -> !item.has("magnitude") || item.get("magnitude").getAsDouble() >= min;
    }

    private static Predicate<JsonObject> byName(StubServer.Request r) {
        String name = r.param("name"), country = r.param("country_code");
        return item -> item.get("name").getAsString().toLowerCase().startsWith(name.trim().toLowerCase())
                && (country == null || country.equalsIgnoreCase(item.get("country").getAsString()));
    }

    private static Predicate<JsonObject> inRegion(StubServer.Request r) {
        double n = Double.parseDouble(r.param("n")), s = Double.parseDouble(r.param("s"));
        double e = Double.parseDouble(r.param("e")), w = Double.parseDouble(r.param("w"));
        return item -> {
            double lat = lat(item), lon = lon(item);
            return lat <= n && lat >= s && (w <= e ? lon >= w && lon <= e : lon >= w || lon <= e);
        };
    }

    private static Predicate<JsonObject> within(StubServer.Request r, double km) {
        return item -> distance(item, r) <= km;
    }

    private static Predicate<JsonObject> inShape(String shape) {
        JsonArray ring = new JsonArray();
        for (String point : shape.split("\\|")) {
            String[] lonLat = point.split(",");
            JsonArray vertex = new JsonArray();
            vertex.add(Double.parseDouble(lonLat[0]));
            vertex.add(Double.parseDouble(lonLat[1]));
            ring.add(vertex);
        }
        return item -> AlertsApi.inside(ring, new double[] {lon(item), lat(item)});
    }

    private static double lat(JsonObject item) {
        return coordinates(item).get(1).getAsDouble();
    }

    private static double lon(JsonObject item) {
        return coordinates(item).get(0).getAsDouble();
    }

    private static JsonArray coordinates(JsonObject item) {
        return (item.has("coordinates") ? item : item.getAsJsonObject("station")).getAsJsonArray("coordinates");
    }

    /** Great-circle distance in km from the item to the request's lat/lon. */
    private static double distance(JsonObject item, StubServer.Request r) {
        double lat1 = Math.toRadians(lat(item)), lat2 = Math.toRadians(Double.parseDouble(r.param("lat")));
        double dLon = Math.toRadians(Double.parseDouble(r.param("lon")) - lon(item));
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
