/*
 * Sends every uncaught exception, on any thread without a handler of its own, to the one handler
 * given at install.
 */
package com.dramevik.chat.Cockroach;

/**
 * Crash catcher: hands every uncaught exception of any thread to the installed handler instead of
 * letting it end the process.
 */
public final class Cockroach {
    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable e);
    }

    private Cockroach() {
    }

    public static void install(ExceptionHandler handler) {
        // Replaces the default handler set before, so the last install wins.
        Thread.setDefaultUncaughtExceptionHandler(handler::handlerException);
    }
}
