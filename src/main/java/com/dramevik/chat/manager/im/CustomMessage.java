/*
 * Turns a custom IM element into a gift chat item and back. Incoming messages go through
 * parseContent, which reads the JSON envelope, keeps the gift parameters and derives giftType and
 * the summary text. The sending constructor builds the same envelope and then feeds its own bytes
 * through parseContent, so both paths end in the same state. bindView draws only gift items,
 * inflating a left or right layout by sender into the base class's content container.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.model.GiftBeen;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {

    private String logTag = CustomMessage.class.getSimpleName();
    /**
     * Holds the whole decoded payload at first; for a gift it is then replaced by the actionParam
     * string, which bindView later parses for the image and name.
     */
    private String contentJson;
    /**
     * Defaults to 1 when no gift is parsed; bindView picks the reward wording only for 2 and the
     * give wording for every other value.
     */
    private int giftType = 1;
    /**
     * Stays empty unless a gift was parsed, so getSummary returns empty text for any other
     * payload.
     */
    private String tipText = "";

    public enum Type {
        GIFT,
    }

    /**
     * Remains null for any userAction other than 1, which makes bindView draw nothing.
     */
    private Type messageType;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Assumes the first element is the custom element; any other element type fails this cast.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parseContent(elem.getData());
    }

    private void parseContent(byte[] data) {
        try {
            contentJson = new String(data, "UTF-8");
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing userAction throws JSONException, which is caught below, so every field
            // keeps its default.
            int userActionId = json.getInt("userAction");
            switch (userActionId) {
                case 1:
                    messageType = Type.GIFT;
                    // actionParam is read as a string that holds nested JSON, matching how the
                    // sending constructor stores gift.toString().
                    contentJson = json.getString("actionParam");
                    GiftBeen.GrabsBean gift = JsonUtil.getInstance().fromJson(contentJson,GiftBeen.GrabsBean.class);
                    giftType = gift.getGiftType();
                    // The summary is the localized receive tip followed by the gift name.
                    tipText = AppCache.getContext().getString(R.string.tip_gift_receive)+gift.getGrab_name();
                    break;
            }
        } catch (JSONException e) {
            Log.e(logTag, "parse json error");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    public Type getType2() {
        return messageType;
    }

    /**
     * Builds an outgoing message whose envelope has userAction 1 and actionParam set to the gift
     * object serialized as a string; GIFT is the only type handled.
     */
    public CustomMessage(GiftBeen.GrabsBean grabsBean, int giftType, Type type) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json = new JSONObject();
        try {
            switch (type) {
                case GIFT:
                    JSONObject gift = new JSONObject();
                    gift.put("grab_name", grabsBean.getGrab_name());
                    gift.put("comment", grabsBean.getComment());
                    gift.put("img", grabsBean.getImg());
                    gift.put("svga", grabsBean.getSvga());
                    gift.put("giftType", giftType);
                    json.put("userAction", 1);
                    // The gift is stored as a string rather than a nested object, so the receiving
                    // side has to use getString on actionParam.
                    json.put("actionParam", gift.toString());
                    contentJson = json.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(logTag, "generate json error");
        }
        DebugLogs.debug("发送礼物" + contentJson);
        elem.setData(contentJson.getBytes());
        message.addElement(elem);
        // Re-parsing the bytes just written fills messageType, giftType and tipText exactly as for
        // a received message.
        parseContent(elem.getData());
    }

    @Override
    public String getSummary() {
        return tipText;
    }

    @Override
    public void bindView(ViewHolder holder, Context context) {
        // Returns before clearContent, so non-gift payloads leave the holder's views as they are.
        if (messageType != Type.GIFT) {
            return;
        }
        clearContent(holder);
        View giftView;
        if (getMessage().isSelf()) {
            // Inflated without a parent, so the gift layout gets default layout params when it is
            // added.
            giftView = LayoutInflater.from(context).inflate(R.layout.private_gift_right,null);
        } else {
            giftView = LayoutInflater.from(context).inflate(R.layout.private_gift_left,null);
        }
        TextView gift = giftView.findViewById(R.id.tv_gift);
        ImageView giftImg = giftView.findViewById(R.id.iv_gift);
        // contentJson is the actionParam string here, parsed into a separate bean type that
        // supplies the image URL and gift name.
        GiftModel2.DataBean.GrabsBean giftJson = JsonUtil.getInstance().fromJson(contentJson, GiftModel2.DataBean.GrabsBean.class);
        GlideHelper.loadImage(giftImg,giftJson.getImg());
        if (giftType != 2) {
            gift.setText(context.getString(R.string.str_give_one)+giftJson.getGrab_name());
        }else {
            gift.setText(context.getString(R.string.str_reward_one)+giftJson.getGrab_name());
        }
        RelativeLayout contentLayout = getContentLayout(holder);
        // The gift layout has its own look, so the bubble background and 12dp padding set by
        // getContentLayout are removed after that call.
        contentLayout.setBackgroundResource(R.color.transparent);
        contentLayout.setPadding(0, 0, 0, 0);
        contentLayout.addView(giftView);
        updateSendStatus(holder);
    }
}
