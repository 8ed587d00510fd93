/** Stand-in for Matisse's ImageEngine: the picker's image loader; the system picker draws its own thumbnails. */
package com.zhihu.matisse.engine;

/**
 * It has no methods here, whereas Matisse's ImageEngine declares the calls that load thumbnails
 * and images.
 */
public interface ImageEngine {
}
