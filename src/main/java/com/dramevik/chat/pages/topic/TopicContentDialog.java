/*
 * Centered, full-width dialog that displays one topic's text and closes on its close icon, a back
 * press or a touch outside. Views are bound once in the constructor, and showContent swaps in new
 * text each time it is called.
 */
package com.dramevik.chat.pages.topic;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevik.chat.R;
import com.dramevik.chat.utils.DebugLogs;

public class TopicContentDialog extends Dialog {

    private TextView contentView;
    private ImageView closeButton;

    public TopicContentDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
        initViews();
    }

    /**
     * Dismisses an open instance before setting the new text and showing, so repeated calls reuse
     * this one dialog; any exception raised here, such as from show, is logged instead of thrown.
     */
    public void showContent(String content) {
        try {
            if (isShowing()) {
                dismiss();
            }
            contentView.setText(content);
            show();
        } catch (Exception e) {
            DebugLogs.error("show content error is " + e.getMessage());
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_topic_content);
        closeButton = findViewById(R.id.iv_topic_content_close);
        contentView = findViewById(R.id.tv_topic_content);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        // Widens the window to the screen width and lets its height follow the content.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


}
