/*
 * Bottom sheet that offers four share targets for a picture or a download link. A caller sets
 * pathProvider or shareImgStrFunc before the view is created, and onCreateView then binds the
 * buttons. Facebook shares the image file at the provided path. Line decodes that file and sends
 * it through a send intent. The two WeChat buttons share a fixed link to the web download page.
 * UShare shares report to shareListener, which closes the dialog on success. onDestroyView
 * releases the decoded bitmap and drops the provider.
 */
package com.galmeto.moudule.user.userhome.anchorinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.moudule.user.R;

import org.jetbrains.annotations.NotNull;

import java.io.File;

@NBSInstrumented
public class AnchorBitMapShareDialog extends DialogFragment {
   public NBSTraceUnit _nbs_trace;

    /**
     * Source of the image path for the Facebook and Line shares. It must be set, directly or
     * through shareImgStrFunc, before either button is tapped.
     */
    public ShareImgStrFunc pathProvider;
    /** The chat program's name for pathProvider, taken when the view is made if pathProvider is unset. */
    public ShareImgStrFunc shareImgStrFunc;

    /**
     * Bitmap decoded for the Line share. It is kept until onDestroyView recycles it.
     */
    private Bitmap shareBitmap;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NBSFragmentSession begin and end calls bracket the work of each lifecycle callback.
        NBSFragmentSession.fragmentOnCreateViewBegin(AnchorBitMapShareDialog.class.getName(),"com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog",container);
        View view = inflater.inflate(R.layout.dialog_closechat_share_item, container, false);
        // The fallback is read only here, so setting shareImgStrFunc after the view exists does
        // not reach the buttons.
        if (pathProvider == null) pathProvider = shareImgStrFunc;
        View fb = view.findViewById(R.id.tv_share_facebook);
        View line = view.findViewById(R.id.tv_share_line);
        View wechat = view.findViewById(R.id.tv_share_wechat);
        View weorz = view.findViewById(R.id.tv_share_weorz);
        fb.setOnClickListener(v -> shareImage(Platform.Facebook));
        line.setOnClickListener(v -> shareToLine());
        wechat.setOnClickListener(v -> shareLink(Platform.Wechat));
        weorz.setOnClickListener(v -> shareLink(Platform.Wechat_Circle));
        NBSFragmentSession.fragmentOnCreateViewEnd(AnchorBitMapShareDialog.class.getName(),"com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog");
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        // With the provider cleared, a rebuilt view takes shareImgStrFunc again in onCreateView.
        pathProvider = null;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AnchorBitMapShareDialog.class.getName(), "com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog");
        super.onStart();
        // getDialog() is non-null only when the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Anchors the window to the bottom at full width and 198 dp high, and the transparent
        // drawable replaces the default window background.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = TCUtils.dp2pxConvertInt(getContext(), 198);
        window.setAttributes(params);
        int color = ContextCompat.getColor(getContext(), android.R.color.transparent);
        window.setBackgroundDrawable(new ColorDrawable(color));
        NBSFragmentSession.fragmentStartEnd(AnchorBitMapShareDialog.class.getName(),"com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog");
    }

    private void shareImage(Platform platform) {
        UShareEntity entity = new UShareEntity(platform);
        // Each tap asks the provider again, so the path can differ between shares.
        File file = new File(pathProvider.getImagePath());
        entity.setImage(file);
        UShare.share(getActivity(), entity, shareListener);

    }

    private void shareLink(Platform platform) {
        UShareEntity entity = new UShareEntity(platform);
        // Title, text and description are fixed strings. The link is HOST_WEB_URL plus the
        // download page path, so it follows the configured environment.
        entity.setTitle("Lucky");
        entity.setText("Lucky");
        entity.setDescription("多幸運，能在這裡遇見你");
        entity.setUrl(EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg");
        UShare.share(getActivity(), entity, shareListener);
    }

    private void shareToLine() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inPreferredConfig = Bitmap.Config.RGB_565;
                // With inJustDecodeBounds set, this first decode reads only the image size and
                // returns no pixels.
                o.inJustDecodeBounds = true;
                o.inPurgeable = true;

                // 此方法用于计算要解析图片的缩放
                NBSBitmapFactoryInstrumentation.decodeFile(pathProvider.getImagePath(), o);
                // A sample size of 2 halves width and height. For example, a 1080×1920 file
                // decodes to 540×960, and at RGB_565's 2 bytes per pixel that is about 1 MB.
                o.inSampleSize = 2;
                o.inJustDecodeBounds = false;
                shareBitmap = NBSBitmapFactoryInstrumentation.decodeFile(pathProvider.getImagePath(), o);

                // The intent is aimed at a fixed Line activity, then wrapped in a chooser with an
                // empty title.
                ComponentName cmp = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The bitmap is first saved into the MediaStore images collection, and Line
                // receives the content URI string that the insert returns.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareBitmap, null, null)));

                intent.setComponent(cmp);
                activity.startActivity(Intent.createChooser(intent, ""));
            }
        } catch (Exception e) {
            // Any exception while decoding, saving or starting the activity is only logged, and
            // the dialog stays open.
            Log.d("share", "lineShare:" + e);
        }
    }

    /**
     * Only success has an effect: it shows a toast and dismisses the dialog. Start, cancel and
     * error leave the dialog open, and the Line path never reaches this listener.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(@NotNull Platform platform) {

        }

        @Override
        public void onCancel(@NotNull Platform platform) {

        }

        @Override
        public void onSuccess(@NotNull Platform platform) {
            ToastUtil.show(getContext(), R.string.share_success);
            dismiss();
        }

        @Override
        public void onError(@NotNull Platform platform, @NotNull Throwable throwable) {

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AnchorBitMapShareDialog.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AnchorBitMapShareDialog.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AnchorBitMapShareDialog.class.getName() ,isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AnchorBitMapShareDialog.class.getName(),"com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AnchorBitMapShareDialog.class.getName(),"com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog");
    }

    /**
     * Supplies the image path under either of two names. The two default methods call each other,
     * so an implementation that overrides neither recurses until the stack overflows.
     */
    public interface ShareImgStrFunc {
        /**
         * 获取分享图片路径
         * @return 图片路径
         */
        default String getImagePath() {
            return getShareImgStr();
        }

        /** The chat program's name for getImagePath; each implementation gives one of the two. */
        default String getShareImgStr() {
            return getImagePath();
        }
    }
}
