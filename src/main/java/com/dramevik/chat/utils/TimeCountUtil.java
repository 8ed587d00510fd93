/*
 * Adds shorter names to the base countdown for setting its listener and asking whether it is
 * running; totalMillis is passed through unchanged.
 */
package com.dramevik.chat.utils;

/** The chat program's name for the live program's countdown (com.galmeto.base.utils.TimeCountUtil). */
public class TimeCountUtil extends com.galmeto.base.utils.TimeCountUtil {
    public TimeCountUtil(long totalMillis) {
        super(totalMillis);
    }

    public void setListener(TimeCountUtilListener listener) {
        setTimeCountUtilListener(listener);
    }

    public boolean isCounting() {
        return isCountDownTimering();
    }

    /**
     * Extends the base listener so a listener of this type can be passed to
     * setTimeCountUtilListener.
     */
    public interface TimeCountUtilListener extends com.galmeto.base.utils.TimeCountUtil.TimeCountUtilListener {
    }
}
