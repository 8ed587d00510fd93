/*
 * Base for the app's activities. In onCreate it registers itself with AppManager, takes the
 * HttpAction instance, and creates a UI handler plus a per-activity background HandlerThread;
 * onDestroy undoes each of these. It registers as a TCGroupSystemMgr listener in onResume and
 * unregisters in onPause, and reacts to order-grabbed, official-message and VIP-purchase events.
 * Both handlers are bound to this activity, which implements CommonDoHandler, and doHandler is
 * left empty for subclasses to override. It also has helpers that show the window over the lock
 * screen and undo that.
 */
package com.dramevik.chat.base.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.ut.AppUtil;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.event.VipBuyEvent;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.manager.RoomManager;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.helper.TCGroupSystemMgr;
import com.dramevik.chat.model.UserInfo;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.pages.dialog.OrderGrabedDialog;
import com.dramevik.chat.pages.order.OrderWatingActivity;
import com.dramevik.chat.pages.order.ViewerOrderListActivity;
import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.SystemMsgUnReadUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.galmeto.base.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.will.web.handle.HttpBusinessCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Activity基类
 */
@SuppressLint("Registered")
@NBSInstrumented
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        CommonDoHandler,
        TCGroupSystemMgr.TCGroupSystemListener {

    /**
     * Set to this at the end of onCreate; the dialog and intent created later use it.
     */
    protected Context mContext;

    /**
     * 处理UI线程消息的Handler
     */
    protected CommonHandler<BaseActivity> uiHandler;
    /**
     * 处理后台线程消息的Handler
     */
    protected CommonHandler<BaseActivity> backgroundHandler;
    protected HttpAction httpAction;
    /**
     * Kept so onDestroy can quit the worker thread; without quit() the thread and its looper would
     * keep running after the activity is gone.
     */
    private HandlerThread backgroundThread;

    private void init() {
        // 将当前activity实例与uiHandler进行绑定
        uiHandler = new CommonHandler<>(this);

        // 开启工作线程，由backgroundHandler管理
        HandlerThread thread = new HandlerThread(getClass().getName());
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive. It is named after the concrete activity class.
        thread.start();
        backgroundThread = thread;
        // 将当前activity实例与backgroundHandler进行绑定
        backgroundHandler = new CommonHandler<>(this, thread.getLooper());
    }

    @Override
    public void doHandler(Message msg) {

    }

    /**
     * 恢复状态栏，并清除锁屏显示相关标志
     */
    public void clearState() {
        // On Lollipop and later this drops the translucent-status and system-bar-background flags
        // but keeps the layout-stable/fullscreen UI flags; older versions only clear
        // FLAG_FULLSCREEN. The lock-screen flags are cleared in both cases, but
        // FLAG_TURN_SCREEN_ON and FLAG_KEEP_SCREEN_ON, which hideState sets, stay on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }


    /**
     * 设置状态栏颜色，并让窗口在锁屏上显示、点亮屏幕并保持常亮
     */
    protected void hideState(int color) {

        //处理状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, so older versions make the window
            // fullscreen instead of coloring the bar.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏的背景颜色
            window.setStatusBarColor(color);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //锁屏时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //处理屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFull returns true here, so every subclass that does not override it gets the
        // light-status-bar layout.
        if (isFull()) {
            setNoStatusBarBlack();
        }
        httpAction = HttpAction.getInstance();
        // Pushed here and popped in onDestroy, which keeps AppManager's stack equal to the set of
        // created, not yet destroyed activities.
        AppManager.getInstance().pushActivity(this);
        init();
        mContext = this;

    }

    /**
     * 是否全屏
     *
     * @return
     */
    public boolean isFull() {
        return true;
    }


    @Override
    protected void onDestroy() {
        // After super.onDestroy, pending work is dropped and the handlers are nulled. Callbacks
        // that check uiHandler, as onBuyVipSuccess does, can then tell that the activity is gone.
        AppUtil.releaseActivity(this);
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
        if (null != uiHandler) {
            // A null token removes every pending callback and message.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (null != backgroundHandler) {
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }

        if (null != backgroundThread) {
            // quit() discards any messages still queued on the worker looper.
            backgroundThread.quit();
            backgroundThread = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        // Paired with the false call in onPause.
        TCGroupSystemMgr.getInstance().registerListener(this, true);

    }

    protected void setNoStatusBarBlack() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.a(this);

        TCGroupSystemMgr.getInstance().registerListener(this, false);
    }

    protected void showToast(String msg) {
        ToastUtils.show(BaseActivity.this, msg);
    }

    /**
     * Created on the first order-grabbed event and reused for later ones.
     */
    private OrderGrabedDialog grabedDialog;

    @Override
    public void onBuyVipSuccess() {
        // Re-fetches the user's data after a VIP purchase. The data is stored and a VipBuyEvent
        // posted only when parsing gives a non-null model with a success code and uiHandler is
        // still set, that is, onDestroy has not run.
        HttpAction.getInstance().fetchMyList(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String rst) {
                super.onSuccess(rst);
                CommonParseModel<UserInfo> user = JsonUtil.getInstance().fromJson(rst, new TypeToken<CommonParseModel<UserInfo>>() {
                }.getType());
                if (user != null && HttpFunction.isSuccessCode(user.code) && uiHandler != null) {
                    UserInfoMannager.INSTANCE.setUserInfo(user.data);
                    EventBus.getDefault().post(new VipBuyEvent());
                }
            }
        });
    }

    @Override
    public void onReceiveLike() {

    }

    @Override
    public void onReceiveWarning(String text, String type) {

    }

    @Override
    public void onReceiveOfficeMsg(String templateId) {
        // Each official message raises the shared unread count.
        SystemMsgUnReadUtil.addUnreadCount();
    }

    @Override
    public void onReceiveOrderMsg() {

    }

    @Override
    public void onReceiveOrderGrabed(String avatar, String nickname, JSONArray targetIds) {
        // Nothing is shown when the activity is no longer valid, while the user is in a room, or
        // on the order-waiting or order-list screens.
        if (!Utility.isValidActivity(this)) return;
        if (RoomManager.INSTANCE.getInRoom()
                || (this instanceof OrderWatingActivity)
                || (this instanceof ViewerOrderListActivity)) {
            return;
        }
        if (grabedDialog == null) {
            grabedDialog = new OrderGrabedDialog(mContext);
        }
        // Tapping view in the dialog opens ViewerOrderListActivity.
        grabedDialog.setOnViewListener(() -> {
            ViewerOrderListActivity.start(mContext);
        });
        grabedDialog.show(nickname, avatar, targetIds);
    }

}
