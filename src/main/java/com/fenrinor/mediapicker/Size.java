/*
 * Immutable: both sides are final and set once.
 */
package com.fenrinor.mediapicker;

/** A width and height in pixels; 0 by 0 asks for the picture as it is. */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
