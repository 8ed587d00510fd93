/*
 * Centered, full-width dialog that lists the given text lines, one per line, and closes on its
 * close icon, a back press or a touch outside. Views are bound in the constructor, and showRules
 * rebuilds the text before each show.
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

import java.util.List;

public class TopicRuleDialog extends Dialog {

    private TextView ruleView;
    private ImageView closeButton;

    public TopicRuleDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
        initViews();
    }

    /**
     * Dismisses an open instance first; a null or empty list keeps the text from the previous call
     * and still shows the dialog.
     */
    public void showRules(List<String> rules) {
        if (isShowing()) {
            dismiss();
        }
        if (rules != null && rules.size() > 0) {
            int size = rules.size();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins entries with newlines but adds none after the last, so ["a", "b", "c"] becomes
            // "a\nb\nc".
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    stringBuilder.append(rules.get(i));
                } else {
                    stringBuilder.append(rules.get(i));
                    stringBuilder.append("\n");

                }
            }
            ruleView.setText(stringBuilder.toString());
        }
        // Only show is guarded; an exception there is logged instead of thrown.
        try {
            show();
        } catch (Exception e) {
            DebugLogs.error("show content error is " + e.getMessage());
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_topic_rule);
        closeButton = findViewById(R.id.iv_topic_rule_close);
        ruleView = findViewById(R.id.tv_topic_rule);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        // Same window sizing as the content dialog: full width, height from content.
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
