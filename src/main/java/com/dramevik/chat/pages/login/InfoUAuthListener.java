/*
 * Wraps another UAuthListener so that a successful result also carries the extra value of the
 * ULoginBean given at construction. Errors pass straight through.
 */
package com.dramevik.chat.pages.login;

import com.quararen.share.Platform;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;

public class InfoUAuthListener implements UAuthListener {


  private UAuthListener delegate;

  private ULoginBean loginBean;

  private Platform platform;

  public InfoUAuthListener(Platform platform,ULoginBean loginBean, UAuthListener delegate) {
    this.loginBean = loginBean;
    this.delegate = delegate;
    this.platform = platform;
  }


  @Override
  public void onSuccess(ULoginBean bean) {
    // Carry the stored value over to the result before passing it on
    bean.extra = loginBean.extra;

    // The delegate receives the same bean object that arrived, now carrying the copied extra.
    delegate.onSuccess(bean);

  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    delegate.onError(errorCode, errorMsg);
  }
}
