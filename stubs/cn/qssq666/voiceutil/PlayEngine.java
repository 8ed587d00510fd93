/**
 * Stand-in for the voiceutil library's PlayEngine (cn.qssq666.voiceutil): plays one sound at a
 * time with MediaPlayer and tells its listener when it starts, how far it is every half second
 * (in milliseconds) and when it ends.
 */
package cn.qssq666.voiceutil;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public final class PlayEngine {
    public interface PlayListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        /** Started. */
        void a(boolean flag);

        /** Played current of total milliseconds. */
        void a(int current, int total);

        /** Ended: isOver when it played to its end, else stopped. */
        void a(int id, boolean isOver);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static PlayListener listener;
    private static final Runnable PROGRESS = new Runnable() {
        @Override
        public void run() {
            if (player == null || listener == null) return;
            listener.a(player.getCurrentPosition(), player.getDuration());
            MAIN.postDelayed(this, 500);
        }
    };

    private PlayEngine() {
    }

    /** Plays path (a file or URL), stopping what played before. */
    public static void a(String path, Context context, PlayListener l) {
        i();
        listener = l;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setOnBufferingUpdateListener((m, percent) -> {
                if (listener != null) listener.onBufferingUpdate(m, percent);
            });
            mp.setOnPreparedListener(m -> {
                m.start();
                if (listener != null) listener.a(true);
                MAIN.post(PROGRESS);
            });
            mp.setOnCompletionListener(m -> finish(true));
            mp.setOnErrorListener((m, what, extra) -> {
                finish(false);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            finish(false);
        }
    }

    /** Stops what plays. */
    public static void i() {
        if (player != null) finish(false);
    }

    private static void finish(boolean over) {
        MAIN.removeCallbacks(PROGRESS);
        PlayListener l = listener;
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (l != null) l.a(0, over);
    }
}
