/** Stand-in for the Tencent IM SDK's TIMCallBack: result of a call with no value. */
package com.tencent.imsdk;

public interface TIMCallBack {
    default void onError(int code, String desc) {
    }

    default void onSuccess() {
    }
}
