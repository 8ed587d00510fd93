/**
 * Stand-in for the voiceutil library's recorder interface (cn.qssq666.voiceutil), with the
 * library's short member names.
 */
package cn.qssq666.voiceutil.record;

import java.io.File;

public interface RecordManagerI {
    /** Starts recording, for at most maxSeconds. */
    void a(int maxSeconds);

    /** Stops recording and keeps the clip. */
    void a();

    /** Whether it is recording. */
    boolean b();

    /** The last clip, or null. */
    File c();

    /** The last clip's length in seconds. */
    int d();

    void release();

    interface OnRecordEventlistener {
        /** Recording started. */
        void a(Object o);

        /** Milliseconds recorded so far. */
        void a(int millis);

        /** Recording stopped after millis; reachedMax when the limit stopped it. */
        void a(int millis, boolean reachedMax);
    }
}
