/** Stand-in for Fresco's ImageInfo: what is known of a decoded image. */
package com.facebook.imagepipeline.image;

/**
 * Empty in this stub; Fresco's ImageInfo declares getWidth and getHeight.
 */
public interface ImageInfo {
}
