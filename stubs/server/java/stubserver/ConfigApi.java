// Stand-in server (see StubServer): the config downloads (productConfig.json, live.json, ui.zip, node_assets.zip).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET {@code .../<name>} on any host, where name is a file in data/config or a folder there plus
 * ".zip" (zipped at start). Each answer carries an ETag (a hash of its bytes) and Last-Modified
 * (the newest file's time); If-None-Match, or else If-Modified-Since, that still holds gets 304.
 */
final class ConfigApi implements StubServer.Handler {

    private static final class Download {
        final byte[] body;
        final String etag, modified, type;
        final long seconds;

        Download(byte[] body, long millis, String type) {
            this.body = body;
            this.type = type;
            seconds = millis / 1000;
            modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneOffset.UTC));
            StringBuilder hex = new StringBuilder("\"");
            try {
                for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) hex.append(String.format("%02x", b));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            etag = hex.append('"').toString();
        }
    }

    private final Map<String, Download> downloads = new HashMap<>();

    ConfigApi(StubServer server) throws IOException {
        try (Stream<Path> entries = Files.list(server.data("config"))) {
            for (Path path : entries.collect(Collectors.toList())) {
                String name = path.getFileName().toString();
                if (Files.isDirectory(path)) {
                    downloads.put(name + ".zip", zip(path));
                } else {
                    String type = name.endsWith(".json") ? "application/json" : "application/octet-stream";
                    downloads.put(name, new Download(Files.readAllBytes(path), Files.getLastModifiedTime(path).toMillis(), type));
                }
            }
        }
    }

    /** The folder's files at the top of the archive, in name order, each stamped with its own time. */
    private static Download zip(Path folder) throws IOException {
        List<Path> files;
        try (Stream<Path> entries = Files.list(folder)) {
            files = entries.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long newest = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                long time = Files.getLastModifiedTime(file).toMillis();
                newest = Math.max(newest, time);
                ZipEntry entry = new ZipEntry(file.getFileName().toString());
                entry.setTime(time);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return new Download(bytes.toByteArray(), newest, "application/zip");
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        Download download = downloads.get(request.segment(request.segments() - 1));
        if (download == null || !(request.method.equals("GET") || request.method.equals("HEAD"))) return null;
        String match = request.headers.getFirst("If-None-Match");
        String since = request.headers.getFirst("If-Modified-Since");
        boolean unchanged;
        if (match != null) {
            unchanged = match.equals("*") || List.of(match.split("\\s*,\\s*")).contains(download.etag);
        } else {
            unchanged = since != null && download.seconds <= seconds(since);
        }
        StubServer.Reply reply = unchanged ? new StubServer.Reply(304, null, new byte[0]) : StubServer.Reply.bytes(download.type, download.body);
        return reply.header("ETag", download.etag).header("Last-Modified", download.modified);
    }

    private static long seconds(String httpDate) {
        try {
            return ZonedDateTime.parse(httpDate.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }
}
