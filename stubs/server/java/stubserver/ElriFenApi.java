// Stand-in server (see StubServer): the ElriFen interaction endpoint (R.string.bc_server_url) that the ElriFen client stand-in posts to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * POST {path}   {"profileId", "sessionKey", "commands": [{"id", "name", ...}]}
 *      → {"results": [{"id", ...}]}; getProfile gives a profileId (a new profile when the request
 *      has none), setProperty stores values, getProperties returns them, getInteractions records
 *      the event {eventType, properties}
 * GET  {path}?profileId=   → {"properties": {...}, "events": [...]} of that profile
 * </pre>
 * Profiles are kept in memory; an unknown command is refused with 400.
 */
final class ElriFenApi implements StubServer.Handler {

    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();

    private JsonObject profile(String id) {
        return profiles.computeIfAbsent(id, k -> MapDataApi.object("properties", new JsonObject(), "events", new JsonArray()));
    }

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request r) {
        if (r.method.equals("GET")) {
            JsonObject profile = profiles.get(String.valueOf(r.param("profileId")));
            return profile == null ? StubServer.Reply.error(404, 404, "no such profile") : StubServer.Reply.json(profile);
        }
        JsonObject request = r.json();
        JsonElement given = request.get("profileId");
        String id = given == null || given.isJsonNull() ? UUID.randomUUID().toString() : given.getAsString();
        JsonObject profile = profile(id);
        JsonArray results = new JsonArray();
        for (JsonElement element : request.has("commands") ? request.getAsJsonArray("commands") : new JsonArray()) {
            JsonObject command = element.getAsJsonObject();
            JsonObject result = MapDataApi.object("id", command.get("id").getAsString());
            switch (command.get("name").getAsString()) {
                case "getProfile":
                    result.addProperty("profileId", id);
                    break;
                case "getPropertyLabels":
                    result.add("labels", new JsonObject());
                    break;
                case "getProperties":
                    result.addProperty("hash", Integer.toHexString(profile.get("properties").hashCode()));
                    result.add("properties", profile.get("properties"));
                    break;
                case "setProperty":
                    profile.getAsJsonObject("properties").add(command.get("property").getAsString(), command.get("values"));
                    break;
                case "getInteractions":
                    profile.getAsJsonArray("events").add(MapDataApi.object("eventType", command.get("eventType").getAsString(), "properties", command.get("properties")));
                    result.add("interactions", new JsonArray());
                    break;
                default:
                    return StubServer.Reply.error(400, 400, "unknown command " + command.get("name"));
            }
            results.add(result);
        }
        return StubServer.Reply.json(MapDataApi.object("results", results));
    }
}
