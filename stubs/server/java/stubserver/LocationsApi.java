// Stand-in server (see StubServer): the address search of the weather API that ServerApi.searchLocations calls for postal codes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

/**
 * {@code GET /v1/{access key}/reports/geocode/address.json?location=<postal code>&ts=..&sig=..}:
 * the city of data/weather.json that data/addresses.json gives for the code, in the list form
 * the other geocode answers use ({"meta": {...}, "data": [...]}); an unknown code gives an empty list.
 */
final class LocationsApi implements StubServer.Handler {

    private final JsonObject addresses;
    private final JsonArray cities;

    LocationsApi(StubServer server) throws IOException {
        addresses = JsonParser.parseString(Files.readString(server.data("addresses.json"))).getAsJsonObject();
        cities = JsonParser.parseString(Files.readString(server.data("weather.json"))).getAsJsonObject().getAsJsonArray("cities");
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        if (!"reports".equals(r.segment(2)) || !"geocode".equals(r.segment(3)) || !"address.json".equals(r.segment(4))) return null;
        StubServer.Reply refused = Signatures.velocity(r);
        if (refused != null) return refused;
        JsonArray found = new JsonArray();
        JsonElement id = r.param("location") == null ? null : addresses.get(r.param("location").trim());
        for (JsonElement city : cities) {
            if (id != null && city.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) found.add(city);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("page", 1);
        meta.addProperty("pages", 1);
        meta.addProperty("total", found.size());
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("data", found);
        return StubServer.Reply.json(reply);
    }
}
