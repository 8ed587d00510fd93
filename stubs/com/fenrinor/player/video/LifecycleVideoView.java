/**
 * Stand-in for the maker's video player view (com.fenrinor.player): it plays no picture and no
 * sound. It shows the video's cover, keeps the play state a real player would report (prepared,
 * playing, paused, idle) and tells its controller; it pauses with its screen and stops when the
 * screen is destroyed.
 */
package com.fenrinor.player.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.bumptech.glide.Glide;
import java.util.Map;

public class LifecycleVideoView extends HappyVideoPlayer implements LifecycleObserver {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private final ImageView cover;
    private VideoController controller;
    private Uri videoUri;
    private int playState = STATE_IDLE;

    public LifecycleVideoView(Context context) {
        this(context, null);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts controller over the video. */
    public void a(VideoController controller) {
        this.controller = controller;
        controller.player = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addController(VideoController controller) {
        a(controller);
    }

    /** The video to play (headers for its request), its cover, and whether it loops. */
    public void setUp(Uri uri, Map<String, String> headers, Uri coverUri, boolean looping) {
        // Headers and looping are ignored in this stub, which loads no video; the cover is the
        // only thing fetched.
        videoUri = uri;
        setPlayState(STATE_IDLE);
        Glide.with(getContext()).load(coverUri).into(cover);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /** The item's index in its list. */
    public void setIndexTag(String tag) {
        setTag(tag);
    }

    public void setTagName(String tag) {
        setIndexTag(tag);
    }

    /** Starts (or resumes) playing: prepared, then playing; the cover stays up as no picture comes. */
    public void e() {
        if (videoUri == null) return;
        if (playState == STATE_IDLE) setPlayState(STATE_PREPARED);
        setPlayState(STATE_PLAYING);
    }

    public void startPlay() {
        e();
    }

    public void pause() {
        if (playState == STATE_PLAYING) setPlayState(STATE_PAUSED);
    }

    public void stop() {
        setPlayState(STATE_IDLE);
    }

    public int getPlayState() {
        return playState;
    }

    /** The cover image. */
    public ImageView C() {
        return cover;
    }

    public ImageView getCoverImg() {
        return cover;
    }

    /** The controller over the video, or null. */
    public VideoController D() {
        return controller;
    }

    public VideoController getMController() {
        return controller;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.onPlayStateChanged(state);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onScreenPause() {
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onScreenDestroy() {
        stop();
    }
}
