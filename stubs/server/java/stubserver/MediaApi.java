// Stand-in server (see StubServer): the media the app plays (live streams, videos, the radio stream and their images).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * GET any path on the media hosts. A ".jpg" or ".png" path is a 16:9 still in a colour taken from
 * the path. Anything else is 10 s of silent MPEG audio at the bit rate the path ends in ("-64" is
 * 64 kbit/s), else 128 kbit/s. (HLS would need media3's HLS module, which is not served.)
 */
final class MediaApi implements StubServer.Handler {

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (!request.method.equals("GET") && !request.method.equals("HEAD")) return null;
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (name.endsWith(".jpg") || name.endsWith(".png")) {
            return StubServer.Reply.bytes(name.endsWith(".png") ? "image/png" : "image/jpeg", still(request.path, name.substring(name.length() - 3)));
        }
        // A path ending in .m3u8 also gets these MPEG audio bytes, where an HLS server would send
        // a playlist text.
        int kbps = name.matches(".*-64(\\.\\w+)?") ? 64 : 128;
        return StubServer.Reply.bytes("audio/mpeg", silence(kbps, 10));
    }

    private static byte[] still(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format.equals("png") ? "png" : "jpeg", out);
        return out.toByteArray();
    }

    /**
     * MPEG-1 Layer III frames at 44.1 kHz, mono: each a header and zero side information and
     * data, which decodes as silence. A frame holds 1152 samples.
     */
    private static byte[] silence(int kbps, int seconds) {
        int frameLength = 144 * kbps * 1000 / 44100;
        int frames = seconds * 44100 / 1152;
        byte[] bytes = new byte[frames * frameLength];
        byte bitrateIndex = (byte) (kbps == 64 ? 0x50 : 0x90);
        for (int i = 0; i < frames; i++) {
            int at = i * frameLength;
            bytes[at] = (byte) 0xFF;
            bytes[at + 1] = (byte) 0xFB;
            bytes[at + 2] = bitrateIndex;
            bytes[at + 3] = (byte) 0xC4;
        }
        return bytes;
    }
}
