/*
 * Represents chat text, which travels as a JSON action envelope and may carry a Base64 picture
 * instead of words. A received message takes its content from the first text element that yields
 * any. The sending constructor wraps the typed text in a PrivateChatBean inside a MessageUtil
 * action envelope. At bind time parseBase64Pic chooses between an image that enlarges on tap and
 * an HTML-formatted text view with faces replaced. getSummary uses the same test, so the list
 * preview agrees with the row.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.encrypt.Base64Utils;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.manager.MessageUtil;
import com.dramevik.chat.model.Base64PriveteMsg;
import com.dramevik.chat.model.IMMessageBean;
import com.dramevik.chat.model.PrivateChatBean;
import com.dramevik.chat.pages.PictureViewer;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.FaceUtils;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.view.RoundImageView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zhy.adapter.abslistview.ViewHolder;

public class TextMessage extends Message {

    /**
     * Action code taken from a parsed PrivateChatBean; it stays 0 for raw text.
     */
    public int action;
    /**
     * Empty until a text element yields content; the constructor loop stops at the first non-empty
     * result.
     */
    String content = "";

    public TextMessage(TIMMessage message) {
        this.message = message;
        for (int i = 0; i < message.getElementCount() && "".equals(content); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                parseContent(((TIMTextElem) message.getElement(i)).getText());
            }
        }
    }

    private void parseContent(String data) {
        // Text that MessageUtil rejects leaves content unchanged, so the constructor moves on to
        // the next element.
        if (! MessageUtil.isValidMessage(data)) return;
        IMMessageBean msg = JsonUtil.getInstance().fromJson(data,IMMessageBean.class);
        if (msg == null) {
            // Text that does not map to IMMessageBean is shown word for word.
            content = data;
        } else {
            // The envelope's param is itself JSON that holds the action code and the message text.
            PrivateChatBean chatBean = JsonUtil.getInstance().fromJson(msg.getParam(),PrivateChatBean.class);
            if (chatBean != null) {
                action = chatBean.getAction();
                content = chatBean.getMessage();
            }
        }
    }

    @Override
    public String getSummary() {
        Base64PriveteMsg b64 = parseBase64Pic(content);
        return b64 == null?content : "图片";
    }

    public static Base64PriveteMsg parseBase64Pic(String content){
        // Tests for standard Base64 shape: groups of four characters, ending in a full group or in
        // one padded with one or two '=' characters.
        Boolean isBase64Content = content.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
        String base64TempContent = content;
        // When the content has a prefix before a comma, for example "header,payload", only
        // "payload" is tested and decoded.
        if (base64TempContent.lastIndexOf(",") != -1){
            base64TempContent = base64TempContent.substring(base64TempContent.lastIndexOf(",")+1);
        }
        Boolean isBase64TempContent = base64TempContent.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
        // The decoded bytes must be JSON with type "pic"; any other type, or a failed parse,
        // returns null, and the content is treated as plain text.
        if (isBase64Content || isBase64TempContent) {
            String originData = new String(Base64Utils.decode(base64TempContent), java.nio.charset.StandardCharsets.UTF_8);
            Base64PriveteMsg base64Obj = JsonUtil.getInstance().fromJson(originData,Base64PriveteMsg.class);
            if (base64Obj != null) {
                String base64Type = base64Obj.getType();
                if ("pic".equals(base64Type)) {
                    return base64Obj;
                }
            }
        }
        return null;
    }

    public TextMessage(String content) {
        message = new TIMMessage();
        PrivateChatBean chatBean = new PrivateChatBean(content);
        // Outgoing text is wrapped twice: the chat bean is serialized to JSON, then placed inside
        // an action envelope with code 200001 built by MessageUtil.
        String jsonContent = MessageUtil.buildActionMessage(200001, JsonUtil.getInstance().toJson(chatBean));
        DebugLogs.debug("发送私聊消息："+jsonContent);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(jsonContent);
        // A nonzero return from addElement is only logged; the constructor still finishes
        // normally.
        if (message.addElement(elem)!=0){
            DebugLogs.error("addElement failed");
        }
    }

    @Override
    public void bindView(ViewHolder holder, Context context) {
        clearContent(holder);
        Base64PriveteMsg base64Obj = parseBase64Pic(content);
        if (base64Obj != null){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, 160),
                    ScreenUtils.dpToPx(context, 120));
            ImageView imageView;
            imageView = new RoundImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(param);
            // getValue supplies the image source passed to Glide here and to PictureViewer on tap.
            GlideHelper.loadImage(imageView,base64Obj.getValue());
            RelativeLayout relativeLayout = getContentLayout(holder);
            // Pictures drop the bubble background and padding so that only the rounded image
            // shows.
            relativeLayout.setBackgroundResource(R.color.transparent);
            relativeLayout.setPadding(0, 0, 0, 0);
            relativeLayout.addView(imageView);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureViewer.start(context,base64Obj.getValue(),"");
                }
            });
        } else {
            TextView textView = new TextView(App.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // White text for own messages and black for everyone else's.
            int textColor = isSelf()?R.color.white:R.color.black;
            textView.setTextColor(App.getContext().getResources().getColor(textColor));
            Spanned span = buildSpanned(content, context);
            // buildSpanned returns null only after a ClassCastException.
            if (span != null) {
                textView.setText(span);
                (getContentLayout(holder)).addView(textView);
                updateSendStatus(holder);
            }
        }
    }

    private Spanned buildSpanned(String text, Context context) {
        Spanned spanned;
        try {
            // Content is read as HTML, so tags in a message render as formatting.
            spanned = Html.fromHtml("" + text);
            SpannableStringBuilder spanBuilder;
            // When fromHtml already returned a SpannableStringBuilder, it is edited in place, so
            // face replacements appear in the returned spanned.
            if (spanned instanceof SpannableStringBuilder) {
                spanBuilder = (SpannableStringBuilder) spanned;
            } else {
                spanBuilder = new SpannableStringBuilder(spanned);
            }
            FaceUtils.replaceFaces(context, spanBuilder);
            return spanned;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }
}
