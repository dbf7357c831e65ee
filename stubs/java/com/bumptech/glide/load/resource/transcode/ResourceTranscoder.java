// Stand-in for Glide (not served): a converter from one resource type to another; this loader has none.
package com.bumptech.glide.load.resource.transcode;

/**
 * Glide's interface declares transcode(Resource, Options), while this one declares nothing.
 */
public interface ResourceTranscoder<Z, R> {
}
