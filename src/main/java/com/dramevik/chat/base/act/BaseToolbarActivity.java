/*
 * Activity template with a toolbar. onCreate inflates a shared layout and makes its Toolbar the
 * support action bar, with a custom back icon and no built-in title. It then inflates the subclass
 * layout into a ViewStub, places it below the toolbar when the content rule is 1, and calls
 * initView and then setViewData. Subclasses must supply requestLayoutId and setViewData and may
 * override the background, back icon, content rule and initView; all of these run inside
 * super.onCreate, before code that follows it in the subclass's onCreate.
 */
package com.dramevik.chat.base.act;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;

/**
 * 带toolbar的Activity基类
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    protected View rootLayout;
    protected Toolbar toolbar;
    protected TextView titleView;

    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and set as the content view; the subclass layout goes into its
        // stub further down.
        rootLayout = getLayoutInflater().inflate(R.layout.base_activity_with_toolbar, null);
        setContentView(rootLayout);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleView = (TextView) findViewById(R.id.common_title_tv);
        // getSupportActionBar below returns this toolbar only after this call.
        setSupportActionBar(toolbar);
        //自定义
        getSupportActionBar().setHomeAsUpIndicator(requestBackIcon());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The action bar's own title is hidden; setTitle writes to common_title_tv instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Drawable drawable = requestToolBarBackground();
        if (drawable != null) {
            toolbar.setBackground(drawable);
        }

        // The navigation icon triggers onBackPressed.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        toolbar.setFitsSystemWindows(true);

        ViewStub contentViewStub = (ViewStub) findViewById(R.id.viewStub);
        // The layout resource must be set before inflate(), which replaces the stub with the
        // subclass layout and returns that layout's root.
        contentViewStub.setLayoutResource(requestLayoutId());
        contentView = contentViewStub.inflate();

        int rule = getContentRule();

        // The cast requires the stub's parent to be a RelativeLayout. Rule 1, the default, adds
        // BELOW common_toolbar; any other value leaves the placement to the layout's own rules.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                contentView.getLayoutParams();

        if (rule == 1) {
            if (params != null) {
                params.addRule(RelativeLayout.BELOW, R.id.common_toolbar);
                contentView.setLayoutParams(params);
            }
        }

        // initView runs before setViewData, so views can be bound before data is filled in.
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

    @Override
    public void setTitle(CharSequence title) {
        //通过TextView设置标题
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (null != titleView) {
            titleView.setTextColor(color);
        }
    }

    protected int requestBackIcon() {
        return R.drawable.back_icon;
    }

    /**
     * 返回view的layout id；
     *
     * @return
     */
    protected abstract int requestLayoutId();

    /**
     * 设置显示数据
     */

    protected abstract void setViewData();

    /**
     * 流程初始化
     */

    protected void initView() {

    }

    /**
     * 子类覆盖返回类型（可选）
     *
     * @return 1：内容位于toolbar下面，其他值不调整布局
     */
    protected int getContentRule() {
        return 1;
    }
}
