/** Stand-in for Google Play services' Task: an already finished task holding a result or an exception. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            // Play services throws RuntimeExecutionException here; this stub throws
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
