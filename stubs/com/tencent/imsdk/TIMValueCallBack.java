/** Stand-in for the Tencent IM SDK's TIMValueCallBack: result of a call that yields a value. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    default void onError(int code, String desc) {
    }

    default void onSuccess(T value) {
    }
}
