// Stand-in server (see StubServer): the photo upload (user content host) that ImageUploadService uses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * POST /v1/{key}/ugc/upload/{bucket}?params={UploadInfo json}&ts=&sig=   body: the picture, Content-Type image/*
 *      params: {"text": comment, "author": {"name", "email"}, "coordinates": [lon, lat]}
 *      → {"object": {"id", "bucket", "text", "author", "coordinates", "created", "content":
 *          {"original": {"url", "content_type", "size"}}}}
 * GET  /v1/{key}/ugc/object/{id}              the same object
 * GET  /ugc/content/{id}/original              the picture as uploaded (unsigned, as a shared url is)
 * </pre>
 * Uploads are signed (Signatures.velocity) and kept in memory. A body that is not an image, an
 * author without a name or coordinates outside [-180..180, -90..90] are refused with 400.
 */
final class UploadApi implements StubServer.Handler {

    private static final class Upload {
        JsonObject object;
        String type;
        byte[] bytes;
    }

    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        if ("ugc".equals(r.segment(0)) && "content".equals(r.segment(1)) && "original".equals(r.segment(3))) {
            Upload upload = uploads.get(r.segment(2));
            return upload == null ? StubServer.Reply.error(404, 404, "no such picture") : StubServer.Reply.bytes(upload.type, upload.bytes);
        }
        String what = r.segment(3);
        boolean post = "upload".equals(what) && r.method.equals("POST") && r.segments() == 5;
        if (!"ugc".equals(r.segment(2)) || !(post || "object".equals(what) && r.method.equals("GET"))) return null;
        StubServer.Reply refused = Signatures.velocity(r);
        if (refused != null) return refused;
        if (!post) {
            Upload upload = uploads.get(String.valueOf(r.segment(4)));
            return upload == null ? StubServer.Reply.error(404, 404, "no such object") : wrap(upload);
        }
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.startsWith("image/") || r.body.length == 0) return StubServer.Reply.error(400, 400, "the body must be an image");
        JsonObject info;
        try {
            info = JsonParser.parseString(String.valueOf(r.param("params"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.Reply.error(400, 400, "params must be the upload's JSON");
        }
        JsonObject author = info.has("author") && info.get("author").isJsonObject() ? info.getAsJsonObject("author") : null;
        if (author == null || !author.has("name") || author.get("name").isJsonNull() || author.get("name").getAsString().isBlank()) {
            return StubServer.Reply.error(400, 400, "author name missing");
        }
        JsonElement coordinates = info.get("coordinates");
        if (coordinates != null && !coordinates.isJsonNull() && !lonLat(coordinates)) {
            return StubServer.Reply.error(400, 400, "coordinates must be [lon, lat]");
        }
        Upload upload = new Upload();
        String id = UUID.randomUUID().toString();
        upload.type = type;
        upload.bytes = r.body;
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("bucket", r.segment(4));
        object.add("text", info.get("text"));
        object.add("author", author);
        object.add("coordinates", coordinates);
        object.addProperty("created", MapDataApi.TIME.format(Instant.now()));
        // The picture and its object live only in this process's map under a fresh random id, so
        // the content URL stays valid only while this server runs, and every upload is lost when
        // it stops.
        JsonObject original = MapDataApi.object("url", "https://" + r.host + "/ugc/content/" + id + "/original", "content_type", type, "size", r.body.length);
        object.add("content", MapDataApi.object("original", original));
        upload.object = object;
        uploads.put(id, upload);
        return wrap(upload);
    }

    private static boolean lonLat(JsonElement coordinates) {
        if (!coordinates.isJsonArray() || coordinates.getAsJsonArray().size() != 2) return false;
        JsonArray c = coordinates.getAsJsonArray();
        try {
            return Math.abs(c.get(0).getAsDouble()) <= 180 && Math.abs(c.get(1).getAsDouble()) <= 90;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static StubServer.Reply wrap(Upload upload) {
        return StubServer.Reply.json(MapDataApi.object("object", upload.object));
    }
}
