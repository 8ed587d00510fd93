/*
 * Binds the login screen's views in ButterKnife's generated form. The constructor looks up each id
 * in the given root view and assigns the view to the matching ChatLoginActivity field. unbind
 * clears those fields again. The activity is held only between those two calls.
 */
package com.dramevik.chat.pages.login;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class ChatLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to detect a second call.
     */
    private ChatLoginActivity target;

    @UiThread
    public ChatLoginActivity_ViewBinding(ChatLoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class. The quoted string names the field in that error.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", EditText.class);
        target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.btnForgetPwd = Utils.findRequiredViewAsType(source, R.id.btn_forgetPwd, "field 'btnForgetPwd'", TextView.class);
        target.btnLoginWeixin = Utils.findRequiredViewAsType(source, R.id.btn_login_weixin, "field 'btnLoginWeixin'", ImageView.class);
        target.btnLoginQQ = Utils.findRequiredViewAsType(source, R.id.btn_login_qq, "field 'btnLoginQQ'", ImageView.class);
        target.btnLoginTwitter = Utils.findRequiredViewAsType(source, R.id.btn_login_twitter, "field 'btnLoginTwitter'", ImageView.class);
        target.btnLoginFaceBook = Utils.findRequiredViewAsType(source, R.id.btn_login_faceBook, "field 'btnLoginFaceBook'", ImageView.class);
        target.btnLoginLine = Utils.findRequiredViewAsType(source, R.id.btn_login_line, "field 'btnLoginLine'", ImageView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatLoginActivity target = this.target;
        // A second unbind fails at once instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's references to its views, so they can be
        // collected once the layout is gone.
        target.btnBack = null;
        target.userId = null;
        target.passWord = null;
        target.btnLogin = null;
        target.btnForgetPwd = null;
        target.btnLoginWeixin = null;
        target.btnLoginQQ = null;
        target.btnLoginTwitter = null;
        target.btnLoginFaceBook = null;
        target.btnLoginLine = null;
        target.rlContainer = null;
    }
}
