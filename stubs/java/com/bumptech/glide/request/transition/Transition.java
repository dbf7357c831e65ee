// Stand-in for Glide (not served): how a resource is shown; this loader shows it at once.
package com.bumptech.glide.request.transition;

/**
 * Glide's interface declares transition(current, adapter), while this one declares nothing.
 */
public interface Transition<R> {
}
