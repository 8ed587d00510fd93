/**
 * Stand-in for voiceutil's PlayEngine: plays one file or URL at a time with android.media.MediaPlayer.
 * Each event goes to both the readable and the obfuscated listener method: onStart/a(boolean),
 * onProgress/a(current, total) in ms, onStop/a(code, finished). A new play or i() (stop) ends the
 * previous clip with finished=false; a player error ends it with the error code and finished=false.
 */
package cn.qssq666.voiceutil;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PlayEngine {
    public interface PlayListener {
        default void onStart(boolean started) {
        }

        default void onStop(int code, boolean finished) {
        }

        default void onProgress(int current, int total) {
        }

        default void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        }

        /** Obfuscated onStart. */
        default void a(boolean started) {
        }

        /** Obfuscated onProgress. */
        default void a(int current, int total) {
        }

        /** Obfuscated onStop. */
        default void a(int code, boolean finished) {
        }
    }

    private static final long TICK_MS = 200;
    private static Handler main;
    private static MediaPlayer player;
    private static PlayListener listener;
    private static final Runnable TICKER = PlayEngine::tick;

    public static void play(String path, Object tag, final PlayListener playListener) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        i();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        listener = playListener;
        if (TextUtils.isEmpty(path)) {
            main.post(() -> finish(mp, -1, false));
            return;
        }
        try {
            mp.setOnPreparedListener(p -> {
                if (player != p) {
                    return;
                }
                p.start();
                if (listener != null) {
                    listener.onStart(true);
                    listener.a(true);
                }
                main.removeCallbacks(TICKER);
                main.postDelayed(TICKER, TICK_MS);
            });
            mp.setOnCompletionListener(p -> finish(p, 0, true));
            mp.setOnErrorListener((p, what, extra) -> {
                finish(p, what, false);
                return true;
            });
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (player == p && listener != null) {
                    listener.onBufferingUpdate(p, percent);
                }
            });
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            main.post(() -> finish(mp, -1, false));
        }
    }

    /** Obfuscated play. */
    public static void a(String path, Object tag, PlayListener playListener) {
        play(path, tag, playListener);
    }

    /** Obfuscated stop: ends the current clip, if any, with finished=false. */
    public static void i() {
        if (player != null) {
            finish(player, 0, false);
        }
    }

    private static void tick() {
        MediaPlayer mp = player;
        if (mp == null) {
            return;
        }
        try {
            if (mp.isPlaying() && listener != null) {
                int current = mp.getCurrentPosition();
                int total = mp.getDuration();
                listener.onProgress(current, total);
                listener.a(current, total);
            }
        } catch (IllegalStateException ignored) {
            return;
        }
        main.postDelayed(TICKER, TICK_MS);
    }

    private static void finish(MediaPlayer mp, int code, boolean finished) {
        if (player != mp) {
            return;
        }
        main.removeCallbacks(TICKER);
        player = null;
        PlayListener l = listener;
        listener = null;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
            // not started
        }
        mp.release();
        if (l != null) {
            l.onStop(code, finished);
            l.a(code, finished);
        }
    }
}
