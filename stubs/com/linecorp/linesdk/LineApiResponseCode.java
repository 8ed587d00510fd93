/** Stand-in for the LINE SDK's response codes (the ones the callers read). */
package com.linecorp.linesdk;

/**
 * Only these two codes exist here; the LINE SDK also has error codes such as NETWORK_ERROR and
 * SERVER_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
