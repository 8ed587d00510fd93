/*
 * Plays voice clips through PlayEngine and maps its four callbacks onto the three of
 * EventListener; the buffering callback is ignored.
 */
package com.dramevik.chat.utils;

import android.media.MediaPlayer;

import com.quararen.ut.AppCache;

import cn.qssq666.voiceutil.PlayEngine;

/**
 * Plays one voice clip at a time; a new play stops the one before (its listener gets onStop).
 */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();

    public static MediaUtil getInstance() {
        return instance;
    }

    /** Plays path (a file or URL); the listener hears the start, the seconds played and the stop. */
    public void play(String path, final EventListener listener) {
        // The engine gets its context from AppCache, not from the caller; with a null listener
        // every callback does nothing.
        PlayEngine.a(path, AppCache.getContext(), new PlayEngine.PlayListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

            @Override
            public void a(boolean flag) {
                if (listener != null) listener.onStart();
            }

            @Override
            public void a(int current, int total) {
                // Integer division drops the remainder: 2999 gives 2 and 3000 gives 3.
                if (listener != null) listener.onProgress(current / 1000);
            }

            @Override
            public void a(int id, boolean isOver) {
                if (listener != null) listener.onStop();
            }
        });
    }

    public void stop() {
        PlayEngine.i();
    }

    public interface EventListener {
        void onStart();

        void onProgress(int currentTime);

        void onStop();
    }
}
