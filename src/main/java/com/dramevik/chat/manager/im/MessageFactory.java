/*
 * Converts an SDK message into the matching chat item. A first pass looks for a text element whose
 * JSON carries a non-empty uid and keeps it as sender details. A second pass skips such elements
 * and creates an item from each remaining one by element type, so the last recognized element
 * decides what is returned. Null comes back when no element maps to a type.
 */
package com.dramevik.chat.manager.im;

import android.text.TextUtils;

import com.dramevik.chat.model.IMUserExtra;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

public class MessageFactory {

    public static Message create(TIMMessage message) {
        Message result = null;
        IMUserExtra userExtra = null;
        int index = 0;
        // Stops at the first text element with a uid; if there is none, userExtra ends up as the
        // last parse result or null, and applyUserExtra ignores either.
        for (;index<message.getElementCount();index++){
            TIMElem elem = message.getElement(index);
            if (elem instanceof TIMTextElem){
                String str = ((TIMTextElem) elem).getText();
                userExtra = JsonUtil.getInstance().fromJson(str,IMUserExtra.class);
                if (userExtra!=null && !TextUtils.isEmpty(userExtra.uid)){
                    break;
                }
            }
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                String str = ((TIMTextElem) elem).getText();
                IMUserExtra extra = JsonUtil.getInstance().fromJson(str, IMUserExtra.class);
                if (extra != null && !TextUtils.isEmpty(extra.uid)) {
                    // Skipping the sender-details element keeps it from producing a TextMessage
                    // for the whole message.
                    continue;
                }
            }
            switch (elem.getType()) {
                case Text:
                case Face:
                    result = new TextMessage(message);
                    break;
                case Image:
                    result = new ImageMessage(message);
                    break;
                case Sound:
                    result = new VoiceMessage(message, (TIMSoundElem) elem);
                    break;
                case Custom:
                    result = new CustomMessage(message);
                default:
                    break;
            }
        }
        if (result!=null){
            result.applyUserExtra(userExtra);
        }
        return result;
    }
}
