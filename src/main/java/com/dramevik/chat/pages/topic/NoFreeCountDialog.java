/*
 * Centered, full-width dialog shown from the topic selector when no free draws remain, offering a
 * pay action and an upgrade action that are passed to a listener supplied by the caller. The
 * constructor builds the views at once and picks the tips format and the upgrade button's look
 * from the current user's member level. It then fills the tips with a default count, and
 * updateTips can refill them later. Each action calls the listener and then dismisses, and
 * showSafely reopens the dialog without letting a show failure escape.
 */
package com.dramevik.chat.pages.topic;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevik.chat.R;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.utils.DebugLogs;

public class NoFreeCountDialog extends Dialog {

    /**
     * Format string with one placeholder, chosen in initView by member level; it must be set
     * before updateTips runs.
     */
    private String tipsFormat;
    /**
     * Count shown in the tips until a caller passes a real one to updateTips.
     */
    private String defaultCount = "1000";


    public interface freeCountListener {

        void onPayClick();

        void onUpgradeClick();

    }

    private Context context;
    private TextView payView;
    private TextView toVipView;
    private TextView tipsView;
    private freeCountListener listener;


    public NoFreeCountDialog(@NonNull Context context, freeCountListener listener) {
        super(context, R.style.dialogTransparent);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_topic_no_freecount);
        payView = findViewById(R.id.tv_tipic_pay);
        toVipView = findViewById(R.id.tv_topic_tovip);
        tipsView = findViewById(R.id.tv_topic_tips);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);

        // Tips text and the upgrade button depend on the member level
        if (UserInfoMannager.INSTANCE.getUser().member_level == 2) {
            toVipView.setVisibility(View.GONE);
            tipsFormat = context.getString(R.string.no_freecount_tips_platinum);
        } else if (UserInfoMannager.INSTANCE.getUser().member_level == 1) {
            tipsFormat = context.getString(R.string.no_freecount_tips_gold);
            toVipView.setText(R.string.upgrade_vip);
            toVipView.setVisibility(View.VISIBLE);
        } else {
            toVipView.setVisibility(View.VISIBLE);
            tipsFormat = context.getString(R.string.no_freecount_tips);
        }

        toVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no listener set, a click does nothing, not even dismissing the dialog.
                if (listener != null) {
                    listener.onUpgradeClick();
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onPayClick();
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Runs last so tipsFormat is already chosen; String.format throws on a null format string.
        updateTips(defaultCount);
    }


    /**
     * Dismisses first if already showing, then shows again; any exception from show is logged
     * rather than thrown to the caller.
     */
    public void showSafely() {
        try {
            if (isShowing())
                dismiss();

            show();
        } catch (Exception e) {
            DebugLogs.error("show content error is " + e.getMessage());
        }
    }


    /**
     * Replaces the tips text with tipsFormat filled with arg, as done with "1000" at construction.
     */
    public void updateTips(String arg) {
        tipsView.setText(String.format(tipsFormat, arg));
    }
}
