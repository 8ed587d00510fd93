/*
 * Stand-in for the SenseTime beauty SDK's camera glue (no served package; native). Told when the
 * camera's preview size changes; the stand-in has no camera, so it never changes.
 */
package com.quararen.beautify.display;

public class ChangePreviewSizeListener {
    public void onChangePreviewSize(int previewWidth, int previewHeight) {
    }
}
