/*
 * Every outcome has an empty default, so an outcome that is not handled is ignored.
 */
package com.fenrinor.mediapicker;

import java.util.List;

/** The result of a media pick; callers override the outcomes they care about. */
public interface PickCallback {
    /** The picked files' paths, in pick order. */
    default void onSuccess(List<String> pathList) {
    }

    default void onCancel() {
    }

    /**
     * Receives the permission that was not granted.
     */
    default void onPermissonNotGet(String permission) {
    }
}
