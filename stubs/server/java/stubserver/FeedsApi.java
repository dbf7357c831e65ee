// Stand-in for the news feeds the app's config names: RSS 2.0 per feed id, built from data/feeds.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /feeds.example/rss/&lt;id&gt; answers the feed's items as RSS with an ETag (a hash of the
 * document) and Last-Modified (the newest item's date); a request whose If-None-Match or
 * If-Modified-Since matches gets 304 and no body.
 */
public final class FeedsApi implements StubServer.Handler {
    public static final String HOST = "feeds.example";

    private JsonObject feeds;

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        synchronized (this) {
            if (feeds == null)
                feeds = JsonParser.parseString(Files.readString(request.server.data("feeds.json"))).getAsJsonObject();
        }
        JsonArray items = feeds.getAsJsonArray(request.segment(1));
        if (items == null) return StubServer.Reply.error(404, 404, "no such feed: " + request.segment(1));

        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>")
                .append(escape(request.segment(1))).append("</title>\n");
        String modified = null;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String date = item.get("date").getAsString();
            if (modified == null) modified = date;
            rss.append("<item><title>").append(escape(item.get("title").getAsString()))
                    .append("</title><link>").append(escape(item.get("link").getAsString()))
                    .append("</link><guid>").append(escape(item.get("link").getAsString()))
                    .append("</guid><pubDate>").append(date)
                    .append("</pubDate><description>").append(escape(item.get("description").getAsString()))
                    .append("</description>");
            if (item.has("image"))
                rss.append("<media:thumbnail url=\"").append(escape(item.get("image").getAsString())).append("\"/>");
            if (item.has("video"))
                rss.append("<media:content url=\"").append(escape(item.get("video").getAsString()))
                        .append("\" type=\"").append(item.get("video").getAsString().endsWith(".m3u8") ? "application/x-mpegurl" : "video/mp4").append("\"/>");
            rss.append("</item>\n");
        }
        byte[] body = rss.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";

        boolean unchanged = etag.equals(request.headers.getFirst("If-None-Match"))
                || (request.headers.getFirst("If-None-Match") == null && modified != null
                && modified.equals(request.headers.getFirst("If-Modified-Since")));
        StubServer.Reply reply = unchanged ? new StubServer.Reply(304, null, new byte[0])
                : StubServer.Reply.bytes("application/rss+xml; charset=utf-8", body);
        reply.header("ETag", etag);
        if (modified != null) reply.header("Last-Modified", modified);
        return reply;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
