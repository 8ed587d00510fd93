/*
 * Adds a shared title bar to BaseActivity. A subclass calls setTitleRes or setTitleText once its
 * layout is set; the call looks up the back icon, title and extra text views by id, sets the title
 * and makes the back icon finish the activity. Both setters bind the same three fields, so either
 * one may be called, and more than once.
 */
package com.dramevik.chat.base;

import android.os.Bundle;
import androidx.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseActivity;

public class NTitleBarBaseActivity extends BaseActivity {
    public ImageView backImageView;
    public TextView titleView;
    public TextView otherView;

    /**
     * Requires the content view to contain iv_title_back and tv_title_title; if either is missing,
     * setText or setOnClickListener throws a NullPointerException.
     */
    protected void setTitleRes(@StringRes int resText) {
        this.backImageView = this.findViewById(R.id.iv_title_back);
        this.titleView = this.findViewById(R.id.tv_title_title);
        this.otherView = this.findViewById(R.id.tv_title_other);
        this.titleView.setText(resText);
        this.backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NBSActionInstrumentation enter/exit pair wraps the click handling around
                // finish().
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NTitleBarBaseActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Same steps as setTitleRes, but with a literal string instead of a resource id.
     */
    protected void setTitleText(String title) {
        this.backImageView = this.findViewById(R.id.iv_title_back);
        this.titleView = this.findViewById(R.id.tv_title_title);
        this.otherView = this.findViewById(R.id.tv_title_other);
        this.titleView.setText(title);
        this.backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NTitleBarBaseActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
