/*
 * Shows a dialog that, once created, asks the back end for recommendations. It fills in the first
 * one whose uid is present and differs from the excluded uid. The HTTP reply is parsed into a
 * list, and the pick is posted to the main thread before the name and avatar are set. Cancel and
 * confirm both dismiss the dialog and then call the callback; confirm calls it only once a
 * recommendation has been stored.
 */
package com.dramevik.chat.pages.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.model.InterestedModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.google.gson.reflect.TypeToken;
import com.quararen.json.JsonUtil;
import com.will.web.handle.HttpBusinessCallback;

/**
 * After a call: recommends another user to chat with (the back end's first recommendation other
 * than the user just called). Confirm hands the recommended uid to the callback.
 */
public class RecommendDialog extends Dialog {
    private final String excludeUid;
    private final Callback callback;
    /**
     * Moves the view updates from the HTTP callback onto the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Null until a recommendation is shown; confirm hands on nothing while it is null.
     */
    private InterestedModel recommended;

    public RecommendDialog(Context context, String excludeUid, Callback callback) {
        super(context);
        this.excludeUid = excludeUid;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);
        findViewById(R.id.tvRecommendCancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onCancel();
        });
        findViewById(R.id.tvRecommendConfirm).setOnClickListener(v -> {
            dismiss();
            if (callback != null && recommended != null) callback.onConfirm(recommended.getUid());
        });
        HttpAction.getInstance().fetchRecommend(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonListResult<InterestedModel> result = JsonUtil.getInstance().fromJson(response,
                        new TypeToken<CommonListResult<InterestedModel>>() {
                        }.getType());
                // A failed parse, a code the back end marks as failure, or a missing list leaves
                // the dialog without a recommendation.
                if (result == null || !HttpFunction.isSuccessCode(result.code) || result.data == null) return;
                // Example: with the excluded uid first and another user second, the second is
                // shown. With only the excluded user or null uids, nothing is shown.
                for (InterestedModel item : result.data) {
                    if (item.getUid() != null && !item.getUid().equals(excludeUid)) {
                        main.post(() -> show(item));
                        return;
                    }
                }
            }
        });
    }

    private void show(InterestedModel item) {
        recommended = item;
        ((TextView) findViewById(R.id.tvRecommendName)).setText(item.getNickname());
        GlideHelper.loadAvatar((ImageView) findViewById(R.id.ivRecommendAvatar), item.getPath());
        // The confirm button is made visible here, once there is a uid to hand on.
        findViewById(R.id.tvRecommendConfirm).setVisibility(View.VISIBLE);
    }

    /** Java callers override onConfirm, Kotlin ones confirm: onConfirm hands on to confirm. */
    public interface Callback {
        void onCancel();

        default void onConfirm(String userId) {
            confirm(userId);
        }

        default void confirm(String message) {
        }
    }
}
