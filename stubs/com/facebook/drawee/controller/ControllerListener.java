/** Stand-in for Fresco's ControllerListener: told when a drawee's image is set. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    /**
     * The only callback here, as a default no-op; Fresco's interface also has submit, failure and
     * release callbacks.
     */
    default void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }
}
