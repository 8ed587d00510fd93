/*
 * Shows a centred, cancellable dialog asking the user to accept the user agreement and the privacy
 * policy. setupContent runs from the constructor and builds the tip text from string resources.
 * Two tappable coloured segments in that text open bundled HTML pages in WebActivity, and the
 * locale picks the Chinese page or the other variant. Both buttons report to an optional listener
 * and then dismiss. The listener is read only when a button is tapped, so it can be set at any
 * point before that.
 */
package com.dramevik.chat.pages.login;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevik.chat.R;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.web.WebActivity;
import com.dramevik.chat.utils.ChannelUtils;

public class AgreementDialog extends Dialog {


  private TextView tipsText;
  private TextView cancelButton, ensureButton;
  private agreementListener listener;

  /**
   * Kept for resource lookups and for launching WebActivity from the span click handlers long
   * after construction.
   */
  private Context context;

  public AgreementDialog(@NonNull Context context) {
    super(context, R.style.dialogTransparent);
    this.context = context;
    // Layout and handlers are built once here, so the views are ready as soon as the dialog
    // exists, before show is called.
    setupContent();
  }

  private void setupContent() {
    setContentView(R.layout.dialog_agreement);
    this.tipsText = findViewById(R.id.tv_agreement_tips);
    this.cancelButton = findViewById(R.id.tv_agreement_cancel);
    this.ensureButton = findViewById(R.id.tv_agreement_ensure);

    setCancelable(true);

    setCanceledOnTouchOutside(true);
    getWindow().setGravity(Gravity.CENTER);

    SpannableString tip21Spanned = new SpannableString(context.getString(R.string.reminder_tips21));
    SpannableString tip22Spanned = new SpannableString(context.getString(R.string.reminder_tips22));
    // The span runs from 0 to the string's length, so every character of this segment is tappable.
    tip22Spanned.setSpan(new ClickableSpan() {
      @Override public void onClick(@NonNull View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        WebTransportModel model = new WebTransportModel();
        model.setUrl(ChannelUtils.isChineseLocale(context) ?
            "file:////android_asset/lanprotocol_zh.html" :
            "file:////android_asset/lanprotocol_tc.html");
        model.setTitle(context.getString(R.string.user_argument));
        WebActivity.startWebActivity(context, model);
        NBSActionInstrumentation.onClickEventExit();
      }

      // Replaces the default link look: the segment is drawn in the red colour resource and
      // without the usual underline.
      @Override public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.color_eb544d));
        ds.setUnderlineText(false);
      }
    }, 0, tip22Spanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    SpannableString tip24Spanned = new SpannableString(context.getString(R.string.reminder_tips24));
    tip24Spanned.setSpan(new ClickableSpan() {
      @Override public void onClick(@NonNull View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        WebTransportModel model = new WebTransportModel();
        model.setUrl(ChannelUtils.isChineseLocale(context) ?
            "file:////android_asset/privacy_zh.html" :
            "file:////android_asset/privacy_hw.html");
        model.setTitle(context.getString(R.string.prvacy));
        WebActivity.startWebActivity(context, model);
        NBSActionInstrumentation.onClickEventExit();
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.color_eb544d));
        ds.setUnderlineText(false);
      }
    }, 0, tip24Spanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the segments
    // would be coloured but inert.
    tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    // The append order gives the final sentence: agreement link, joining text, privacy link,
    // closing text.
    tipsText.append(tip22Spanned);
    tipsText.append(context.getString(R.string.reminder_tips23));
    tipsText.append(tip24Spanned);
    tipsText.append(context.getString(R.string.reminder_tips25));
    ensureButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The null check lets the dialog work without a listener; a tap then only dismisses it.
        if (listener != null) {
          listener.onAgree();
        }
        // Dismissal happens after the callback, so the listener runs while the dialog is still
        // showing.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (listener != null) {
          listener.onCancel();
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  public void setAgreementListener(agreementListener listener) {
    this.listener = listener;
  }

  /**
   * Reports whether setAgreementListener last received a non-null listener; passing null to that
   * setter clears it.
   */
  public boolean hasAgreementListener() {
    return this.listener != null;
  }

  public interface agreementListener {
    void onAgree();

    void onCancel();
  }
}
