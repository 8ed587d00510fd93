/*
 * Full-screen image viewer activity: start launches it with an image address and an optional
 * title, and it shows the image under a black toolbar. In edit mode it also offers a button that
 * picks a new picture and uploads it. A picker result goes from onActivityResult into
 * PicPickHelper, then to uploadPicture, which previews the local file, uploads it and, once the
 * response parses, updates the IM profile image. The lifecycle overrides wrap their super calls in
 * NBS tracing calls.
 */
package com.dramevik.chat.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.imagepicker.MediaCallback;
import com.quararen.imagepicker.PicPickHelper;
import com.quararen.imagepicker.Size;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseToolbarActivity;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.helper.ImMannager;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.PicView;
import com.will.web.handle.HttpBusinessCallback;
import com.will.web.okhttp3.UIProgressRequestListener;

@NBSInstrumented
public class PictureViewer extends BaseToolbarActivity {
    @BindView(R.id.pictureView)
    PicView pictureView;
    @BindView(R.id.btn_upData)
    Button btnUpData;
    /**
     * Created in setViewData and null until then, which is why onActivityResult checks it before
     * forwarding.
     */
    private PicPickHelper picPickHelper;

    @Override
    protected void initView() {
        setNoStatusBarBlack();
        super.initView();
        // Fills pictureView and btnUpData from the layout, so any code that touches those fields
        // must run after this call.
        ButterKnife.bind(this);
        setTitleTextColor(Color.WHITE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so the MediaCallback registered in setViewData can fire; results
        // that arrive before the helper exists are dropped.
        if (null != picPickHelper) {
            picPickHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports RESULT_OK whether or not an upload took place.
        setResult(RESULT_OK);
    }

    @Override
    protected Drawable requestToolBarBackground() {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    protected void setViewData() {
        String data = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("title");
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        GlideHelper.loadImage(pictureView, data);
        // A missing or empty title falls back to the generic big-image string, so start(ctx, url,
        // null) shows that string.
        if (title == null || title.isEmpty()) {
            setTitle(getString(R.string.see_big_img));
        } else {
            setTitle(title);
        }
        // Only edit mode shows the upload button, but the click listener below is attached in
        // either case.
        if (isEdit) {
            btnUpData.setVisibility(View.VISIBLE);
        } else {
            btnUpData.setVisibility(View.GONE);
        }
        picPickHelper = new PicPickHelper(this);
        // A click opens the picker with Size.Cover, and a successful pick passes the chosen
        // picture's path straight to uploadPicture.
        btnUpData.setOnClickListener(v -> picPickHelper.pickPicture(Size.Cover, new MediaCallback<String>() {
            @Override
            public void onSuccess(String item) {
                PictureViewer.this.uploadPicture(item);
            }
        }));
    }


    /**
     * Read-only variant, in which the upload button stays hidden.
     */
    public static void start(Context context, String data, String title) {
        start(context, data, title, false);
    }

    public static void start(Context context, String data, String title, boolean isEdit) {
        // Does nothing when there is no context or the image string is empty.
        if (null == context || data.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PictureViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("title", title);
        bundle.putBoolean("isEdit", isEdit);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.picture_viewer;
    }

    @Override
    protected int getContentRule() {
        return 0;
    }

    @Override
    protected int requestBackIcon() {
        return R.drawable.back_icon_white;
    }

    final void uploadPicture(String url) {
        // An empty pick result counts as a failed upload and only shows a toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, getString(R.string.tips_upPic_filad));
            return;
        }
        // Shows the picked image at once, before the server answers, and a failed upload leaves
        // this preview in place.
        GlideHelper.loadImage(pictureView, url);
        HttpAction.getInstance().uploadFile("qlavatar", url, new UIProgressRequestListener() {
            // The progress listener is empty, so no upload progress is shown.
            @Override
            public void onUIRequestProgress(long currentBytes, long contentLength, boolean done) {

            }
        }, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                // Only whether parsing yields an object matters here, since none of its fields are
                // read.
                CommonModel data = JsonUtil.getInstance().fromJson(jsonString, CommonModel.class);
                // The toast and the profile update are posted to the UI thread; a null parse ends
                // quietly with no toast.
                PictureViewer.this.runOnUiThread(() -> {
                    if (null == data) {
                        return;
                    }
                    ToastUtils.showToast(PictureViewer.this, R.string.tips_upPic_success);
                    // For special-type users the IM profile image is left unchanged; for others it
                    // is set to the uploaded local path, not to a value from the response.
                    if (!UserInfoMannager.INSTANCE.isSpecialType()) {
                        ImMannager.getInstance().setProfileImage(url);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the base activity's setup
        // falls inside the traced span.
        NBSTraceEngine.startTracing(PictureViewer.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PictureViewer.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PictureViewer.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PictureViewer.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the NBS state monitor next to the super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(PictureViewer.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PictureViewer.class.getName());
        super.onStop();
    }

}
