/*
 * Talks to the web services over HttpURLConnection. fetchJson reads the access key and secret from
 * the auth store, builds the signed URL for the request's target server, opens the connection and
 * writes any POST body or stream. It then hands the connection to read, which returns the answer
 * text or throws RequestFailedException, and Gson maps the text to the caller's type.
 * requestAccessKey takes a separate, unsigned path to the key store. The auth store can be
 * replaced and must be set before fetchJson; everything else is fixed at construction.
 */
package com.bradanor.webapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed requests to the web services. A request for {@code path} goes to
 * {@code https://<host>/v1/<access key>/<path>?...&ts=<seconds>&sig=<signature>}, the signature
 * being the base64 HMAC-SHA1 of {@code <access key>:<ts>} keyed with the key's secret. The access
 * key comes from the auth store; the key store hands out new ones for the app key.
 */
public class BaronWebConnector {

    public enum Method {GET, POST}

    public enum TargetServer {API, ALERTS, MOBILE, KEYSTORE, UGC}

    /** Where the connector gets its access key and secret. */
    public interface AuthStore {
        String getAccessKey();

        String getAccessKeySecret();
    }

    /**
     * fetchJson reports the bytes sent so far and -1 as the total, because the stream's length is
     * not known.
     */
    public interface ProgressListener {
        void onProgress(long sent, long total);
    }

    /** The error code of a refused access key. */
    public static final long INVALID_ACCESS_KEY = 800103;
    /**
     * One Gson instance serves every request; Gson is thread-safe.
     */
    static final Gson GSON = new Gson();

    /**
     * Read on every fetchJson call, so it must be non-null by then; setAuthStore may swap it
     * between calls.
     */
    public AuthStore authStore;
    public final String hostName, alertsHostName, mobileHostName, keyStoreHostName, ugcHostName;
    public final String apiKey, apiSharedSecret, userAgent, privateAccessKey;

    public BaronWebConnector(AuthStore authStore, String hostName, String alertsHostName, String mobileHostName, String keyStoreHostName, String ugcHostName, String apiKey, String apiSharedSecret, String userAgent, String privateAccessKey) {
        this.authStore = authStore;
        this.hostName = hostName;
        this.alertsHostName = alertsHostName;
        this.mobileHostName = mobileHostName;
        this.keyStoreHostName = keyStoreHostName;
        this.ugcHostName = ugcHostName;
        this.apiKey = apiKey;
        this.apiSharedSecret = apiSharedSecret;
        this.userAgent = userAgent;
        this.privateAccessKey = privateAccessKey;
    }

    public void setAuthStore(AuthStore authStore) {
        this.authStore = authStore;
    }

    public static class Request {
        public final String path;
        /**
         * A new request is a GET to the API host with a JSON content type, and it fails only on
         * HTTP error statuses.
         */
        public TargetServer server = TargetServer.API;
        public Object params;
        public String contentType = "application/json";
        /**
         * Only a POST reads the stream, and fetchJson closes it after sending.
         */
        public InputStream stream;
        public Method method = Method.GET;
        /**
         * When true, an answer below 400 whose JSON carries error_code also throws.
         */
        public boolean failOnErrorCode = false;
        public ProgressListener progressListener;

        public Request(String path) {
            this.path = path;
        }

        public void setServer(TargetServer server) {
            this.server = server;
        }

        public void setParams(Object params) {
            this.params = params;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setStream(InputStream stream) {
            this.stream = stream;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public void setFailOnErrorCode(boolean failOnErrorCode) {
            this.failOnErrorCode = failOnErrorCode;
        }

        public void setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
        }
    }

    /** A refused request: its HTTP status, the service's error code and the access key it used. */
    public static class RequestFailedException extends IOException {
        public final int status;
        public final long errorCode;
        public final String accessKey;

        public RequestFailedException(int status, long errorCode, String accessKey, String message) {
            // errorCode is the service's error_code, or the HTTP status when the body has none: a
            // 404 with an HTML page gives the message "404 404: " followed by the page.
            super(status + " " + errorCode + ": " + message);
            this.status = status;
            this.errorCode = errorCode;
            this.accessKey = accessKey;
        }

        public boolean invalidAccessKey() {
            return errorCode == INVALID_ACCESS_KEY;
        }

        public String getAccessKey() {
            return accessKey;
        }
    }

    public static class BaronWebApiDetails {
        /**
         * The secret belonging to a private access key: the unpadded URL-safe base64 of the
         * SHA-256 of the key.
         */
        public static String getPrivateAccessKeySecret(String publicKey) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(publicKey.getBytes(StandardCharsets.UTF_8));
                return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
            } catch (NoSuchAlgorithmException e) {
                // SHA-256 is required on every Java platform, so this only rewraps a checked
                // exception.
                throw new IllegalStateException(e);
            }
        }
    }

    public String host(TargetServer server) {
        // TargetServer.API falls to the default host.
        switch (server) {
            case ALERTS:
                return alertsHostName;
            case MOBILE:
                return mobileHostName;
            case KEYSTORE:
                return keyStoreHostName;
            case UGC:
                return ugcHostName;
            default:
                return hostName;
        }
    }

    public static String sign(String key, String secret, long ts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // Standard base64 may contain +, / and =, which is why signedUrl URL-encodes the
            // signature.
            return Base64.getEncoder().encodeToString(mac.doFinal((key + ":" + ts).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String signedUrl(String host, String key, String secret, String path, String query) throws IOException {
        long ts = System.currentTimeMillis() / 1000;
        // The caller's query comes first, then ts and sig: a query of params=x ends the URL with
        // ?params=x&ts=…&sig=…, and an empty query starts directly with ts.
        return "https://" + host + "/v1/" + key + "/" + path + "?" + (query.isEmpty() ? "" : query + "&")
                + "ts=" + ts + "&sig=" + URLEncoder.encode(sign(key, secret, ts), "UTF-8");
    }

    /**
     * Asks the key store for a new shared access key of the app key, proving the app with its open
     * secret; returns {key, secret}.
     */
    public String[] requestAccessKey() throws IOException {
        // The key store is addressed by the app key, not by an access key, and this URL carries no
        // signature; the app proves itself with the body instead.
        HttpURLConnection connection = open("https://" + keyStoreHostName + "/v1/" + apiKey + "/sharedkey", Method.POST);
        JsonObject request = new JsonObject();
        request.addProperty("open_shared_key_secret", apiSharedSecret);
        request.addProperty("context", hostName);
        // Request properties must be set before getOutputStream, because that call connects.
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        // failOnErrorCode is forced on, so an error_code in a 200 answer also throws, and the
        // exception names the app key. An answer missing the key or secret field ends in a
        // NullPointerException.
        JsonObject json = GSON.fromJson(read(connection, apiKey, true), JsonObject.class);
        return new String[]{json.get("key").getAsString(), json.get("secret").getAsString()};
    }

    /**
     * Sends the request signed with the stored access key and reads the JSON answer as type. A
     * request with a stream sends it as the body and its params as the "params" query value.
     */
    public <T> T fetchJson(Request request, Class<T> type) throws IOException {
        // Read only once, so the key that signed the URL is also the one a failure reports.
        String accessKey = authStore.getAccessKey();
        String query = "";
        String body = null;
        if (request.params != null) {
            String json = GSON.toJson(request.params);
            // params become one URL-encoded JSON query value for a GET or a streamed upload, so
            // {"a":1} gives params=%7B%22a%22%3A1%7D; a plain POST sends them as the body instead.
            if (request.stream != null || request.method == Method.GET) query = "params=" + URLEncoder.encode(json, "UTF-8");
            else body = json;
        }
        HttpURLConnection connection = open(signedUrl(host(request.server), accessKey, authStore.getAccessKeySecret(), request.path, query), request.method);
        if (request.method == Method.POST) {
            // The content type and chunked mode must be set before the output stream opens the
            // connection; chunked mode sends the upload without buffering all of it to learn its
            // length.
            connection.setRequestProperty("Content-Type", request.contentType);
            connection.setChunkedStreamingMode(8192);
            // Both streams are closed here, including the caller's upload stream.
            try (OutputStream out = connection.getOutputStream(); InputStream in = request.stream) {
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // sent is a running total: a 20000-byte stream read in full buffers
                        // reports 8192, 16384 and 20000.
                        if (request.progressListener != null) request.progressListener.onProgress(sent, -1);
                    }
                } else if (body != null) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // A GET writes nothing; getResponseCode in read sends it.
        return GSON.fromJson(read(connection, accessKey, request.failOnErrorCode), type);
    }

    HttpURLConnection open(String url, Method method) throws IOException {
        // Every URL goes through HostOverride.rewrite before it is opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(HostOverride.rewrite(url)).openConnection();
        connection.setRequestMethod(method.name());
        connection.setDoOutput(method == Method.POST);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        return connection;
    }

    static String read(HttpURLConnection connection, String accessKey, boolean failOnErrorCode) throws IOException {
        try {
            int status = connection.getResponseCode();
            // getInputStream throws for error statuses, so their body comes from getErrorStream;
            // that can be null, which leaves the text empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                // The bytes are collected whole and decoded once, so a UTF-8 character split
                // across two reads stays intact.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                in.close();
            }
            String text = out.toString("UTF-8");
            // Only a body starting with { is parsed for an error code, and malformed JSON there
            // makes Gson throw JsonSyntaxException.
            JsonObject error = text.startsWith("{") ? GSON.fromJson(text, JsonObject.class) : null;
            boolean hasErrorCode = error != null && error.has("error_code");
            // Any status of 400 or more throws, even without an error_code.
            if (status >= 400 || (failOnErrorCode && hasErrorCode)) {
                long code = hasErrorCode ? error.get("error_code").getAsLong() : status;
                throw new RequestFailedException(status, code, accessKey, text);
            }
            return text;
        } finally {
            // The connection is closed on every path, so callers only ever receive the text.
            connection.disconnect();
        }
    }
}
