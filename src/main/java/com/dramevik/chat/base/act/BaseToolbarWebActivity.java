/*
 * Toolbar template variant. onCreate inflates base_activity_verrical_toolbar, applies
 * AndroidBug5497Workaround to the activity and sets up the toolbar as the action bar with a custom
 * back icon and no built-in title. It then appends the subclass layout as the last child of the
 * root instead of using a ViewStub, and calls initView and then setViewData. The back arrow calls
 * the abstract onKeyBack rather than onBackPressed, so each subclass decides what back does.
 */
package com.dramevik.chat.base.act;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararen.base.utils.AndroidBug5497Workaround;
import com.dramevik.chat.R;

public abstract class BaseToolbarWebActivity extends BaseActivity {
    protected View contentView;
    protected Toolbar mToolbar;
    protected TextView titleTv;
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.base_activity_verrical_toolbar, null);

        setContentView(rootView);

        AndroidBug5497Workaround.assistActivity(this);

        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        setSupportActionBar(mToolbar);
        //自定义
        getSupportActionBar().setHomeAsUpIndicator(requestBackIcon());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Drawable drawable = requestToolBarBackground();
        if (drawable != null) {
            mToolbar.setBackground(drawable);
        }

        // The boolean returned by onKeyBack is ignored here.
        mToolbar.setNavigationOnClickListener(view -> onKeyBack());

        mToolbar.setFitsSystemWindows(true);

        // Inflating with the root but attachToRoot false gives contentView layout params of the
        // root's type; addView then appends it as the root's last child. The root must be a
        // ViewGroup, or the cast throws.
        contentView = getLayoutInflater().inflate(requestLayoutId(), (ViewGroup) rootView, false);
        ((ViewGroup) rootView).addView(contentView);


        initView();

        setViewData();
    }

    /**
     * 设置toolbar背景
     *
     * @return 可以没有
     */
    protected Drawable requestToolBarBackground() {
        // Returning null keeps the toolbar background from the layout.
        return new ColorDrawable(Color.WHITE);
    }

    protected void initView() {

    }

    @Override
    public void setTitle(CharSequence title) {

        //通过TextView设置标题
        if (null != titleTv) {
            // Writes the title into common_title_tv; a call made before onCreate sets titleTv does
            // nothing.
            titleTv.setText(title);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (null != titleTv) {
            titleTv.setTextColor(color);
        }
    }

    protected abstract int requestLayoutId();

    protected abstract boolean onKeyBack();

    /**
     * 设置显示数据
     */
    protected abstract void setViewData();

    protected int requestBackIcon() {
        return R.drawable.back_icon;
    }
}
