/*
 * Static wrappers that set ImageDecoder memory-size and allocator options, and mark a View as an
 * accessibility heading.
 */
package app.dispatch;

import android.graphics.ImageDecoder;
import android.view.View;

public abstract class ImageDecoderHelper {
    public static void setDefaultMemorySizePolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(0);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(1);
    }

    public static void useHardwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(3);
    }

    public static void markAsAccessibilityHeading(View view) {
        // Screen readers can then let users move from heading to heading.
        view.setAccessibilityHeading(true);
    }

}
