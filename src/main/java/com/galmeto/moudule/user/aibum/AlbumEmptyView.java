/*
 * Shows a white placeholder over album content when there is nothing to display or the network is
 * unavailable. It starts hidden. A caller sets the tip text, image and click listener, then calls
 * setErrorType, which shows the view and picks the picture, whether the tip is visible and whether
 * taps are forwarded. Every hide goes through the setVisibility override, which records error type
 * 3, so errorType and visibility stay in step.
 */
package com.galmeto.moudule.user.aibum;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.ut.AppCache;
import com.quararen.ut.NetUtil;
import com.galmeto.base.widget.IEmptyView;
import com.galmeto.moudule.user.R;

@NBSInstrumented
public class AlbumEmptyView extends FrameLayout implements View.OnClickListener, IEmptyView {

    ImageView emptyImage;
    TextView emptyTips;

    private View.OnClickListener clickListener;
    /**
     * Gates onClick. setErrorType sets it false for type 1 and true for types 2 and 4, while type
     * 3 and unknown types keep the previous value.
     */
    private boolean clickEnabled = true;
    private String tips = "";

    public AlbumEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_album_empty, this);
        // This call runs through the setVisibility override below, so a freshly built view already
        // reports error type 3.
        setVisibility(View.GONE);
        setBackgroundColor(Color.WHITE);
        // Both the frame and the image send taps to onClick, so the whole placeholder area is
        // clickable.
        setOnClickListener(this);
        emptyImage = findViewById(R.id.iv_empty_img);
        emptyTips = findViewById(R.id.tv_empty_tips);
        emptyImage.setOnClickListener(this);
    }

    public void setTipsResource(@StringRes int id) {
        setTips(getContext().getString(id));
    }

    public void setTips(String tips) {
        this.tips = tips;
        if (emptyTips != null) {
            emptyTips.setText(this.tips);
        }
    }

    /**
     * Sets the image's src layer, while setErrorType draws its pictures as the background, so both
     * can show at once.
     */
    public void setEmptyImageResource(int resId) {
        emptyImage.setImageResource(resId);
    }

    private int errorType;

    public int getErrorType() {
        return errorType;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The clicked view, whether frame or image, is passed unchanged to the registered
        // listener.
        if (clickEnabled) {
            // error type 1: network unavailable
            if (errorType == 1) {
                Toast.makeText(AppCache.getContext(), "TODO, Network Settings", Toast.LENGTH_LONG);
            } else if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setErrorType(int errorType) {
        // Visibility is set first so that case 3 can hide the view again. An unknown type leaves
        // the view shown with its previous picture, tips and errorType.
        setVisibility(View.VISIBLE);
        NetUtil.isConnected(getContext());

        switch (errorType) {
            case 1:
                // Type 1 hides the tip and stops taps from being forwarded.
                this.errorType = errorType;
                emptyTips.setVisibility(GONE);
                emptyImage.setBackgroundResource(com.galmeto.base.R.drawable.pic_empty_network);
                emptyImage.setVisibility(VISIBLE);
                clickEnabled = false;
                break;
            case 2:
                // Types 2 and 4 behave the same way: picture and tip are both shown and taps go to
                // the listener from setEmptyClickListener.
                this.errorType = 2;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                emptyTips.setVisibility(VISIBLE);
                refreshState();
                clickEnabled = true;
                break;
            case 4:
                this.errorType = errorType;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                emptyTips.setVisibility(VISIBLE);
                refreshState();
                clickEnabled = true;
                break;
            case 3:
                // errorType becomes 3 through the setVisibility override, not here.
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // hiding the view marks error type 3
        if (visibility == GONE) {
            errorType = 3;
        }
        // Only GONE rewrites errorType. VISIBLE and INVISIBLE keep the last type set by
        // setErrorType.
        super.setVisibility(visibility);
    }

    private void refreshState() {
    }

    /**
     * With a null listener, taps do nothing for types 2 and 4.
     */
    public void setEmptyClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
