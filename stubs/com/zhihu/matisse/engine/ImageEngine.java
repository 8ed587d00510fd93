/**
 * Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): the picker is the system one,
 * which draws its own thumbnails, so an engine is only accepted and has nothing to implement.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
