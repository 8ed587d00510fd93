/*
 * Keeps at most one MediaPlayer for a voice clip. play releases the previous player, prepares the
 * new one asynchronously and starts it once prepared. A main-thread runnable then reports the
 * player every 500 ms until it is paused or released. Completion and errors go through stop, which
 * releases before telling the listener; release called alone tells the listener nothing.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a voice clip with pause and resume; the listener hears the position every half second
 * while it plays and the stop (0 at the end, 1 on an error).
 */
public class MediaRecorderUtil {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean paused;
    private mediaPalyListener listener;

    /**
     * Reposts itself every 500 ms and ends on its own once player is null; pause and release also
     * remove it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            if (listener != null) listener.onProgress(player);
            handler.postDelayed(this, 500);
        }
    };

    public MediaRecorderUtil(Context context) {
        this.context = context;
    }

    public void setPlayListener(mediaPalyListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        // Released first so only one player exists; the listener is not told about the clip this
        // one replaces.
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setOnPreparedListener(m -> {
                m.start();
                handler.post(progress);
            });
            mp.setOnCompletionListener(m -> stop(0));
            // Returning true marks the error as handled, so the completion callback does not also
            // fire and stop runs only once.
            mp.setOnErrorListener((m, what, extra) -> {
                stop(1);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad path or any failed setup reports state 1 at once.
            stop(1);
        }
    }

    public boolean isPlaying() {
        return player != null && !paused && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && paused;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            handler.removeCallbacks(progress);
        }
    }

    public void resume() {
        // Only a clip stopped by pause resumes; a clip still preparing has paused false and is
        // left alone.
        if (player != null && paused) {
            paused = false;
            player.start();
            handler.post(progress);
        }
    }

    private void stop(int state) {
        release();
        if (listener != null) listener.onStop(state);
    }

    public void release() {
        handler.removeCallbacks(progress);
        paused = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public interface mediaPalyListener {
        void onProgress(MediaPlayer mediaPlayer);

        void onStop(int state);
    }
}
