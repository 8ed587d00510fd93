/**
 * Stand-in for the Tencent IM SDK's TIMMessageListener: gets incoming messages; returning true
 * stops the batch from reaching listeners added later.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
