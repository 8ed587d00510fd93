/*
 * Lets the video list play any bean that can supply a stream Uri and a cover Uri.
 */
package com.galmeto.base.bean;

import android.net.Uri;

import java.io.Serializable;

/** A video the video list can play: its stream and cover. Lists of these travel as Serializable extras. */
public interface PlayAble extends Serializable {
    Uri getPlayUrl();

    Uri getVideoCover();
}
