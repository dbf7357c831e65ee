// Stand-in server (see StubServer): the signature checks the API families share.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both signed forms carry {@code ts=<seconds>&sig=<base64 HMAC-SHA1>} in the query, keyed with the
 * secret of the access key that stands at path segment 1 ({@code /v1/KEY/...}, {@code /v2/KEY/...}).
 * Each check returns null when the request is good, else the refusal to send back.
 */
public final class Signatures {

    /** The access key is unknown (never handed out, or purged) or the signature is wrong. */
    public static final long INVALID_ACCESS_KEY = 800103;
    /** The access key is good but not the one the subscriber registered with. */
    public static final long MISMATCH_ACCESS_KEY = 403101;
    /** How far ts may stand from this server's clock, in seconds. */
    static final long WINDOW = 900;

    private Signatures() {}

    /**
     * The alerts API (ServerApi.getFullSig): signed text {@code GET\n<path>\n<query before &sig>},
     * e.g. "GET\n/v2/K/subscriber/42\nts=1700000000". The refusal is a 200 whose body carries
     * error_code, which ServerApi.evaluateKeys reads.
     */
    public static StubServer.Reply alerts(StubServer.Request request) {
        int sig = request.rawQuery.lastIndexOf("sig=");
        String signed = sig < 1 ? request.rawQuery : request.rawQuery.substring(0, sig - 1);
        return check(request, "GET\n" + request.path + "\n" + signed, 200, WINDOW);
    }

    /**
     * The weather API (velocityweather credential, ServerApi.getLocationsSig): signed text
     * {@code <access key>:<ts>}. The refusal is a 403 with the error_code body.
     */
    public static StubServer.Reply velocity(StubServer.Request request) {
        return velocity(request, WINDOW);
    }

    /** The same with another window: a tile set's URL is signed once and used while its layer shows. */
    public static StubServer.Reply velocity(StubServer.Request request, long window) {
        return check(request, request.segment(1) + ":" + request.param("ts"), 403, window);
    }

    private static StubServer.Reply check(StubServer.Request request, String text, int status, long window) {
        String secret = request.server.secret(request.segment(1));
        if (secret == null) return StubServer.Reply.error(status, INVALID_ACCESS_KEY, "unknown access key");
        String ts = request.param("ts"), sig = request.param("sig");
        long age;
        try {
            age = Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts));
        } catch (NumberFormatException e) {
            age = Long.MAX_VALUE;
        }
        if (sig == null || age > window || !MessageDigest.isEqual(hmac(secret, text), decode(sig))) {
            return StubServer.Reply.error(status, INVALID_ACCESS_KEY, "signature refused");
        }
        return null;
    }

    /** HMAC-SHA1 of the text, keyed with the secret's bytes. */
    public static byte[] hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 in either alphabet, padded or not (a "+" that arrived as a space counts as "+"). */
    public static byte[] decode(String base64) {
        String plain = base64.replace(' ', '+').trim().replace('-', '+').replace('_', '/').replace("=", "");
        try {
            return Base64.getDecoder().decode(plain + "==".substring(0, (4 - plain.length() % 4) % 4));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
