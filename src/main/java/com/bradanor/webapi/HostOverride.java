/*
 * Redirects request URLs to one configured server, reading the property afresh on every call so a
 * changed value applies to the next request.
 */
package com.bradanor.webapi;

/**
 * The one setting that points every web request of the app at another server: the system property
 * {@code mobilemet.server} (for example {@code http://127.0.0.1:8099}). When it is set, a URL
 * {@code https://host/path?query} becomes {@code <server>/host/path?query}; when it is empty,
 * URLs stay as they are. Read where the app builds its HTTP clients.
 */
public final class HostOverride {

    public static final String PROPERTY = "mobilemet.server";

    private HostOverride() {}

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY, "");
        int scheme = url.indexOf("://");
        // A URL with no scheme separator is returned untouched.
        if (server.isEmpty() || scheme < 0) return url;
        // Trailing slashes of the server value are trimmed, so a value ending in "/" still gives
        // exactly one slash before the host.
        return server.replaceAll("/+$", "") + "/" + url.substring(scheme + 3);
    }
}
