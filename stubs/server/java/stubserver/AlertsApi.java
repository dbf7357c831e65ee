// Stand-in server (see StubServer): the alerts subscriber API (alerts-v2 host) that ServerApi calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Paths under {@code /v2/{access key}/}, each signed as Signatures.alerts checks:
 * <pre>
 * POST   subscriber/                                  register (delivery_token, application_appkey, device_id, language_code, locations)
 * GET    subscriber/{id}                              the subscriber and its status
 * PUT    subscriber/{id}                              status, delivery_token/type, language_code, old_access_key (moves it to this key)
 * POST   subscriber/{id}/ping                         the same fields plus locations with subscriptions
 * GET|POST subscriber/{id}/locations                  list | add {"locations":[...]}
 * PUT|DELETE subscriber/{id}/locations/{location id}  change label/location_value | remove
 * PUT    subscriber/{id}/locations/subscriptions      {"subscription_profiles":[{location_id, subscriptions:[{alert_type_id, is_subscribed}]}]}
 * GET    subscriber/{id}/locations/subscriptions/{location id}
 * GET    subscriber/{id}/alert_types
 * GET    subscriber/{id}/notices                      the active alerts (data/alerts.json) whose area holds one of its active, subscribed locations
 * </pre>
 * Key errors come back as 200 with {"error_code": 800103 or 403101} (ServerApi.evaluateKeys reads
 * them); a request signed with a good key that is not the subscriber's, or for a subscriber this
 * server does not hold, gets 403101.
 */
final class AlertsApi implements StubServer.Handler {

    private static final class Subscriber {
        final String id = UUID.randomUUID().toString();
        String key, secret, status = "inactive";
        final JsonObject fields = new JsonObject();
        final Map<String, JsonObject> locations = new LinkedHashMap<>();
    }

    private final StubServer server;
    private final KeysApi keys;
    private final JsonArray alertTypes;
    private final JsonArray alerts;
    private final long loaded = System.currentTimeMillis();
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();

    AlertsApi(StubServer server, KeysApi keys) throws IOException {
        this.server = server;
        this.keys = keys;
        JsonObject data = JsonParser.parseString(Files.readString(server.data("alerts.json"))).getAsJsonObject();
        alertTypes = data.getAsJsonArray("alert_types");
        alerts = data.getAsJsonArray("alerts");
    }

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request r) {
        StubServer.Reply refused = Signatures.alerts(r);
        if (refused != null) return refused;
        if (!"subscriber".equals(r.segment(2))) return null;
        String id = r.segment(3), part = r.segment(4), method = r.method;
        JsonObject body = r.json();
        if (id == null || id.isEmpty()) return method.equals("POST") ? register(r, body) : null;
        Subscriber s = subscribers.get(id);
        // An unknown subscriber (say, after this server restarted) is a mismatch too: the app then registers again.
        if (s == null) return StubServer.Reply.error(200, Signatures.MISMATCH_ACCESS_KEY, "no such subscriber for this access key");
        if (!s.key.equals(r.segment(1))) {
            if (!(part == null && method.equals("PUT") && moveKey(s, r.segment(1), body))) {
                return StubServer.Reply.error(200, Signatures.MISMATCH_ACCESS_KEY, "access key does not match the subscriber");
            }
        }
        if (part == null) {
            if (method.equals("PUT")) update(s, body);
            else if (!method.equals("GET")) return null;
            return wrap("subscriber", subscriber(s));
        }
        switch (part + " " + method) {
            case "ping POST":
                update(s, body);
                if (body.has("locations")) addLocations(s, body.getAsJsonArray("locations"));
                s.fields.addProperty("last_ping", time(System.currentTimeMillis()));
                return wrap("subscriber", subscriber(s));
            case "alert_types GET":
                return wrap("alert_types", alertTypes);
            case "notices GET":
                return wrap("notices", notices(s));
            case "locations GET":
            case "locations POST":
            case "locations PUT":
            case "locations DELETE":
                return locations(s, r.segment(5), r.segment(6), method, body);
            default:
                return null;
        }
    }

    private StubServer.Reply register(StubServer.Request r, JsonObject body) {
        String appKey = text(body, "application_appkey");
        if (appKey == null || !appKey.equals(keys.owner(r.segment(1)))) {
            return StubServer.Reply.error(403, 403, "the access key was not handed out for this app key");
        }
        Subscriber s = new Subscriber();
        s.key = r.segment(1);
        s.secret = server.secret(s.key);
        update(s, body);
        if (body.has("locations")) addLocations(s, body.getAsJsonArray("locations"));
        subscribers.put(s.id, s);
        return wrap("subscriber", subscriber(s));
    }

    /** updateAccessKeys: old_access_key is the HMAC of the subscriber's key made with its secret. */
    private boolean moveKey(Subscriber s, String newKey, JsonObject body) {
        String proof = text(body, "old_access_key");
        if (proof == null || !java.security.MessageDigest.isEqual(Signatures.hmac(s.secret, s.key), Signatures.decode(proof))) return false;
        s.key = newKey;
        s.secret = server.secret(newKey);
        return true;
    }

    private static void update(Subscriber s, JsonObject body) {
        String status = text(body, "status");
        if ("active".equals(status) || "inactive".equals(status)) s.status = status;
        for (String name : new String[] {"delivery_token", "delivery_type", "language_code", "device_id", "application_appkey"}) {
            if (body.has(name) && !body.get(name).isJsonNull()) s.fields.add(name, body.get(name));
        }
    }

    private StubServer.Reply locations(Subscriber s, String second, String third, String method, JsonObject body) {
        JsonArray out = new JsonArray();
        if (second == null) {
            if (method.equals("POST")) {
                if (!body.has("locations")) return StubServer.Reply.error(400, 400, "locations missing");
                addLocations(s, body.getAsJsonArray("locations")).forEach(out::add);
            } else if (method.equals("GET")) {
                s.locations.values().forEach(out::add);
            } else return null;
            return wrap("locations", out);
        }
        if (second.equals("subscriptions")) {
            if (method.equals("PUT") && body.has("subscription_profiles")) {
                for (JsonElement profile : body.getAsJsonArray("subscription_profiles")) {
                    JsonObject location = s.locations.get(text(profile.getAsJsonObject(), "location_id"));
                    if (location == null) return StubServer.Reply.error(404, 404, "unknown location");
                    setSubscriptions(location, profile.getAsJsonObject().get("subscriptions"));
                    out.add(location);
                }
                return wrap("locations", out);
            }
            JsonObject location = third == null ? null : s.locations.get(third);
            if (!method.equals("GET") || location == null) return StubServer.Reply.error(404, 404, "unknown location");
            JsonObject reply = new JsonObject();
            reply.addProperty("location_id", third);
            reply.add("subscriptions", location.get("subscriptions"));
            return StubServer.Reply.json(reply);
        }
        JsonObject location = s.locations.get(second);
        if (location == null) return StubServer.Reply.error(404, 404, "unknown location");
        if (method.equals("DELETE")) {
            s.locations.remove(second);
        } else if (method.equals("PUT")) {
            putLocation(location, body);
        } else if (!method.equals("GET")) return null;
        out.add(location);
        return wrap("locations", out);
    }

    /** Adds or (by location_id) updates locations; every alert type starts subscribed. */
    private JsonArray addLocations(Subscriber s, JsonArray given) {
        JsonArray added = new JsonArray();
        for (JsonElement element : given) {
            JsonObject in = element.getAsJsonObject();
            String id = text(in, "location_id");
            JsonObject location = id == null ? null : s.locations.get(id);
            if (location == null) {
                location = new JsonObject();
                location.addProperty("location_id", id != null ? id : UUID.randomUUID().toString());
                location.addProperty("active", true);
                JsonArray subscriptions = new JsonArray();
                for (JsonElement type : alertTypes) subscriptions.add(subscription(text(type.getAsJsonObject(), "id"), true));
                location.add("subscriptions", subscriptions);
                s.locations.put(text(location, "location_id"), location);
            }
            putLocation(location, in);
            if (in.has("subscriptions")) setSubscriptions(location, in.get("subscriptions"));
            added.add(location);
        }
        return added;
    }

    private static void putLocation(JsonObject location, JsonObject in) {
        for (String name : new String[] {"label", "location_type", "location_value"}) {
            if (in.has(name)) location.add(name, in.get(name));
        }
        if (in.has("active")) location.addProperty("active", in.get("active").getAsString().equals("true"));
    }

    private void setSubscriptions(JsonObject location, JsonElement given) {
        JsonArray subscriptions = location.getAsJsonArray("subscriptions");
        if (given == null || !given.isJsonArray()) return;
        for (JsonElement element : given.getAsJsonArray()) {
            JsonObject in = element.getAsJsonObject();
            String type = text(in, "alert_type_id");
            boolean on = in.has("is_subscribed") && in.get("is_subscribed").getAsBoolean();
            boolean known = false;
            for (JsonElement existing : subscriptions) {
                if (existing.getAsJsonObject().get("alert_type_id").getAsString().equals(type)) {
                    existing.getAsJsonObject().addProperty("is_subscribed", on);
                    known = true;
                }
            }
            if (!known && type != null) subscriptions.add(subscription(type, on));
        }
    }

    private static JsonObject subscription(String type, boolean on) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("alert_type_id", type);
        subscription.addProperty("is_subscribed", on);
        return subscription;
    }

    /** The alerts in force now whose area holds an active location subscribed to their type. */
    private JsonArray notices(Subscriber s) {
        JsonArray notices = new JsonArray();
        long now = System.currentTimeMillis();
        if (!s.status.equals("active")) return notices;
        for (JsonElement element : alerts) {
            JsonObject alert = element.getAsJsonObject();
            long issued = loaded + alert.get("issued_minutes").getAsLong() * 60000;
            long expires = loaded + alert.get("expires_minutes").getAsLong() * 60000;
            JsonObject type = typeOf(text(alert, "code"));
            if (issued > now || expires <= now || type == null) continue;
            JsonArray names = new JsonArray();
            for (JsonObject location : s.locations.values()) {
                double[] point = point(location);
                if (point != null && location.get("active").getAsBoolean() && subscribed(location, text(type, "id"))
                        && inside(alert.getAsJsonObject("area").getAsJsonArray("coordinates").get(0).getAsJsonArray(), point)) {
                    names.add(location.get("label"));
                }
            }
            if (names.size() == 0) continue;
            JsonObject body = new JsonObject();
            body.add("code", alert.get("code"));
            body.add("type", type.get("name"));
            body.addProperty("issue_time", time(issued));
            body.addProperty("expire_time", time(expires));
            body.add("locations", names);
            body.add("area", alert.get("area"));
            JsonObject values = new JsonObject();
            values.add("bti", alert.get("bti"));
            values.add("notice_text", alert.get("notice_text"));
            body.add("template_values", values);
            JsonObject notice = new JsonObject();
            notice.add("id", alert.get("id"));
            notice.add("content", alert.get("content"));
            notice.add("alert", body);
            notices.add(notice);
        }
        return notices;
    }

    private JsonObject typeOf(String code) {
        for (JsonElement type : alertTypes) {
            if (type.getAsJsonObject().get("code").getAsString().equals(code)) return type.getAsJsonObject();
        }
        return null;
    }

    private static boolean subscribed(JsonObject location, String type) {
        for (JsonElement subscription : location.getAsJsonArray("subscriptions")) {
            JsonObject o = subscription.getAsJsonObject();
            if (o.get("alert_type_id").getAsString().equals(type)) return o.get("is_subscribed").getAsBoolean();
        }
        return false;
    }

    /** [lon, lat] of a GeoJSON point given as location_value (a string of JSON, or JSON). */
    private static double[] point(JsonObject location) {
        try {
            JsonElement value = location.get("location_value");
            JsonObject geo = value.isJsonPrimitive() ? JsonParser.parseString(value.getAsString()).getAsJsonObject() : value.getAsJsonObject();
            JsonArray c = geo.getAsJsonArray("coordinates");
            return new double[] {c.get(0).getAsDouble(), c.get(1).getAsDouble()};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Ray casting over one ring of [lon, lat] pairs. */
    static boolean inside(JsonArray ring, double[] p) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            JsonArray a = ring.get(i).getAsJsonArray(), b = ring.get(j).getAsJsonArray();
            double ax = a.get(0).getAsDouble(), ay = a.get(1).getAsDouble(), bx = b.get(0).getAsDouble(), by = b.get(1).getAsDouble();
            if ((ay > p[1]) != (by > p[1]) && p[0] < (bx - ax) * (p[1] - ay) / (by - ay) + ax) in = !in;
        }
        return in;
    }

    private static JsonObject subscriber(Subscriber s) {
        JsonObject o = s.fields.deepCopy();
        o.addProperty("subscriber_id", s.id);
        o.addProperty("status", s.status);
        JsonArray locations = new JsonArray();
        s.locations.values().forEach(locations::add);
        o.add("locations", locations);
        return o;
    }

    private static StubServer.Reply wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return StubServer.Reply.json(o);
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The server's time form: UTC without a zone, e.g. 2020-01-01T12:00:00. */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
