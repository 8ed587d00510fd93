/*
 * Receives a ULoginBean on success, or an error code with a message.
 */
package com.quararen.share;

/** Result of a third-party authorization or profile request. */
public interface UAuthListener {
    void onSuccess(ULoginBean bean);

    void onError(int code, String msg);
}
