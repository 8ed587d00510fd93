/**
 * Stand-in for voiceutil's RecordManagerI (obfuscated names as the callers use them):
 * a(maxSeconds) starts recording, a() stops, b() is "recording", c() the file, d() the length in
 * seconds, release() frees the recorder.
 */
package cn.qssq666.voiceutil.record;

import java.io.File;
import java.io.IOException;

public interface RecordManagerI {
    /** Recording events: a(file) started, a(elapsedMs) progress, a(durationMs, timedOut) stopped. */
    interface OnRecordEventlistener {
        void a(Object started);

        void a(int elapsedMs);

        void a(int durationMs, boolean timedOut);
    }

    void a(int maxSeconds) throws IOException;

    void a();

    boolean b();

    File c();

    int d();

    void release();
}
