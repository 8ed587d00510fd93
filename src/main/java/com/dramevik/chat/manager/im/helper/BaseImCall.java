/*
 * Result of sending one signal message: the sent message on success, or the failure's description.
 */
package com.dramevik.chat.manager.im.helper;

import com.tencent.imsdk.TIMMessage;

/**
 * 陪聊信令发送结果回调
 */
public interface BaseImCall {
    void onSuccess(TIMMessage msg);

    void onError(String desc);
}
