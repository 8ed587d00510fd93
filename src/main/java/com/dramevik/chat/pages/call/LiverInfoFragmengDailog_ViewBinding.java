/*
 * Connects LiverInfoFragmengDailog's @BindView fields to the views of an inflated layout and
 * clears them again. The constructor looks up each view by id in source and casts it to the
 * field's type. unbind nulls every field along with the stored target.
 */
package com.dramevik.chat.pages.call;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class LiverInfoFragmengDailog_ViewBinding implements Unbinder {
    private LiverInfoFragmengDailog target;

    @UiThread
    public LiverInfoFragmengDailog_ViewBinding(LiverInfoFragmengDailog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field if the id is missing or the
        // view has another type, so a mismatched layout surfaces here at bind time.
        target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_concern = Utils.findRequiredViewAsType(source, R.id.tv_concern, "field 'tv_concern'", TextView.class);
        target.tv_fans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tv_fans'", TextView.class);
        target.btn_concern = Utils.findRequiredViewAsType(source, R.id.btn_concern, "field 'btn_concern'", Button.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.rl_back_root = Utils.findRequiredViewAsType(source, R.id.rl_back_root, "field 'rl_back_root'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiverInfoFragmengDailog target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the dialog's view references while the fragment object itself
        // may live on.
        target.tv_report = null;
        target.tv_name = null;
        target.tv_concern = null;
        target.tv_fans = null;
        target.btn_concern = null;
        target.iv_avatar = null;
        target.rl_back_root = null;
    }
}
