/**
 * Stand-in for voiceutil's RecordHelper: records the microphone to an AAC (.m4a) file in the
 * temp/cache directory with android.media.MediaRecorder. Events go to the listener on the main
 * looper; a recorder that cannot start makes a(maxSeconds) throw IOException.
 */
package cn.qssq666.voiceutil;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.qssq666.voiceutil.record.RecordManagerI;

import java.io.File;
import java.io.IOException;

public class RecordHelper {
    private final Recorder recordManager = new Recorder();

    public RecordManagerI getRecordManager() {
        return recordManager;
    }

    /** Obfuscated getRecordManager. */
    public RecordManagerI a() {
        return recordManager;
    }

    /** Obfuscated setOnRecordEventListener. */
    public void a(RecordManagerI.OnRecordEventlistener listener) {
        recordManager.listener = listener;
    }

    private static class Recorder implements RecordManagerI {
        private static final long TICK_MS = 100;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable ticker = this::tick;
        private RecordManagerI.OnRecordEventlistener listener;
        private MediaRecorder recorder;
        private File file;
        private long startedAt;
        private int maxMs;
        private int durationMs;
        private boolean recording;

        @Override
        public void a(int maxSeconds) throws IOException {
            if (recording) {
                return;
            }
            File dir = new File(System.getProperty("java.io.tmpdir"), "voiceutil");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = File.createTempFile("voice_", ".m4a", dir);
            MediaRecorder r = new MediaRecorder();
            try {
                r.setAudioSource(MediaRecorder.AudioSource.MIC);
                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                r.setOutputFile(out.getAbsolutePath());
                r.prepare();
                r.start();
            } catch (IOException | RuntimeException e) {
                r.release();
                out.delete();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            recorder = r;
            file = out;
            startedAt = SystemClock.elapsedRealtime();
            maxMs = maxSeconds * 1000;
            durationMs = 0;
            recording = true;
            if (listener != null) {
                listener.a((Object) out);
            }
            main.postDelayed(ticker, TICK_MS);
        }

        @Override
        public void a() {
            stop(false, true);
        }

        @Override
        public boolean b() {
            return recording;
        }

        @Override
        public File c() {
            return file;
        }

        @Override
        public int d() {
            return (recording ? elapsed() : durationMs) / 1000;
        }

        @Override
        public void release() {
            stop(false, false);
        }

        private int elapsed() {
            return (int) (SystemClock.elapsedRealtime() - startedAt);
        }

        private void tick() {
            if (!recording) {
                return;
            }
            int elapsed = elapsed();
            if (maxMs > 0 && elapsed >= maxMs) {
                stop(true, true);
                return;
            }
            if (listener != null) {
                listener.a(elapsed);
            }
            main.postDelayed(ticker, TICK_MS);
        }

        private void stop(boolean timedOut, boolean notify) {
            if (!recording) {
                return;
            }
            main.removeCallbacks(ticker);
            recording = false;
            durationMs = timedOut ? Math.max(maxMs, elapsed()) : elapsed();
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was written: there is no usable file.
                if (file != null) {
                    file.delete();
                }
                file = null;
            }
            recorder.release();
            recorder = null;
            if (notify && listener != null) {
                listener.a(durationMs, timedOut);
            }
        }
    }
}
