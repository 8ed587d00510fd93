/**
 * Stand-in for the voiceutil library's RecordHelper (cn.qssq666.voiceutil). There is no
 * microphone here: a recording is a silent clip (16-bit mono PCM WAV, 8 kHz) in a temporary file
 * that, like a recorder's, holds what was recorded so far while it runs and the whole clip once it
 * stops. The listener hears the start, the time every second and the stop, on the main thread.
 */
package cn.qssq666.voiceutil;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.qssq666.voiceutil.record.RecordManagerI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordHelper {
    private static final int SAMPLE_RATE = 8000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordManagerI.OnRecordEventlistener listener;
    private final SilentRecorder recorder = new SilentRecorder();

    public RecordManagerI getRecordManager() {
        return recorder;
    }

    public RecordManagerI a() {
        return recorder;
    }

    public void a(RecordManagerI.OnRecordEventlistener l) {
        listener = l;
    }

    private class SilentRecorder implements RecordManagerI {
        private boolean recording;
        private long startedAt;
        private int maxMillis;
        private File file;
        private int seconds;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                int elapsed = elapsed();
                if (elapsed >= maxMillis) {
                    stop(true);
                    return;
                }
                if (listener != null) listener.a(elapsed);
                main.postDelayed(this, 1000);
            }
        };

        private int elapsed() {
            return (int) (SystemClock.uptimeMillis() - startedAt);
        }

        @Override
        public void a(int maxSeconds) {
            if (recording) return;
            recording = true;
            maxMillis = maxSeconds * 1000;
            startedAt = SystemClock.uptimeMillis();
            file = null;
            if (listener != null) listener.a((Object) null);
            main.postDelayed(tick, 1000);
        }

        @Override
        public void a() {
            if (recording) stop(false);
        }

        private void stop(boolean reachedMax) {
            main.removeCallbacks(tick);
            recording = false;
            int millis = Math.min(elapsed(), maxMillis);
            write(millis);
            if (listener != null) listener.a(millis, reachedMax);
        }

        @Override
        public boolean b() {
            return recording;
        }

        /** Writes the clip of millis into this recording's file. */
        private void write(int millis) {
            seconds = millis / 1000;
            try {
                file = writeSilence(file, millis);
            } catch (IOException e) {
                file = null;
            }
        }

        @Override
        public File c() {
            if (recording) write(Math.min(elapsed(), maxMillis));
            return file;
        }

        @Override
        public int d() {
            return recording ? Math.min(elapsed(), maxMillis) / 1000 : seconds;
        }

        @Override
        public void release() {
            main.removeCallbacks(tick);
            recording = false;
        }
    }

    private static File writeSilence(File out, int millis) throws IOException {
        int dataLen = SAMPLE_RATE * 2 * millis / 1000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLen);
        if (out == null) out = File.createTempFile("voice", ".wav");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(header.array());
            fos.write(new byte[dataLen]);
        }
        return out;
    }
}
