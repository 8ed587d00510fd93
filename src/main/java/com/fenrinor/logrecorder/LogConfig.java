/*
 * Plain settings holder whose fields are package-private, so the logger in this package reads them
 * directly.
 */
package com.fenrinor.logrecorder;

/** Settings of a file logger: where it writes and whether it is on. */
public class LogConfig {
    /**
     * Used whenever a log call gives a null tag.
     */
    String tag = "";
    int logType;
    String fileName = "";
    /**
     * Logging is on unless it is turned off.
     */
    boolean enabled = true;
    /**
     * When true, each line also goes to logcat.
     */
    boolean debug;
    String filePath = "";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
