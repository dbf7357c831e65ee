// Stand-in server (see StubServer): the key store that hands out shared access keys.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@code POST /v1/{appkey}/sharedkey} with body {"open_shared_key_secret", "context"}: checks the
 * app key and its open secret against data/apps.json ("apps": app key to open secret) and answers
 * a new pair {"key", "secret"}. The fixed pairs under "keys" in that file are known from the start.
 */
final class KeysApi implements StubServer.Handler {

    private final StubServer server;
    private final Map<String, String> openSecrets = new ConcurrentHashMap<>();
    /** The app key each handed-out access key belongs to. */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    KeysApi(StubServer server) throws IOException {
        this.server = server;
        JsonObject apps = JsonParser.parseString(Files.readString(server.data("apps.json"))).getAsJsonObject();
        apps.getAsJsonObject("apps").entrySet().forEach(e -> openSecrets.put(e.getKey(), e.getValue().getAsString()));
        apps.getAsJsonObject("keys").entrySet().forEach(e -> server.addKey(e.getKey(), e.getValue().getAsString()));
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (!request.method.equals("POST")) return StubServer.Reply.error(405, 405, "POST only");
        String appKey = request.segment(1);
        String openSecret = openSecrets.get(appKey);
        if (openSecret == null) return StubServer.Reply.error(404, 404, "unknown app key");
        JsonObject body = request.json();
        if (!body.has("open_shared_key_secret") || !openSecret.equals(body.get("open_shared_key_secret").getAsString())) {
            return StubServer.Reply.error(403, 403, "open shared secret refused");
        }
        String key = token(16), secret = token(24);
        server.addKey(key, secret);
        owners.put(key, appKey);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("secret", secret);
        return StubServer.Reply.json(reply);
    }

    /** The app key an access key was handed out for, or null. */
    String owner(String accessKey) {
        return accessKey == null ? null : owners.get(accessKey);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
