/** Stand-in for Fresco's ImageInfo: the info handed to a ControllerListener. */
package com.facebook.imagepipeline.image;

public interface ImageInfo {
}
