/*
 * Holds a Glide ResourceTranscoder in final fields, together with the resource class it takes and
 * the class it produces.
 */
package app.transcode;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class TranscoderEntry {

    public final Class resourceClass;
    public final Class transcodedClass;
    public final ResourceTranscoder transcoder;

    public TranscoderEntry(Class zsrc, Class rdst, ResourceTranscoder listener) {
        resourceClass = zsrc;
        transcodedClass = rdst;
        transcoder = listener;
    }
}
