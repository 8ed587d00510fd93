/*
 * Process-wide holder of one floating RoomWindowView added through WindowManager. show rebuilds
 * the view each time: it requests the overlay permission and removes any previous view. It then
 * fills the shared layout params (overlay type by API level, non-focusable, top-left gravity, 40dp
 * high, y from initialY) and adds the view. hide removes the view only when it is attached.
 * isShown gates both showMessage overloads, so messages arriving while the window is hidden are
 * dropped.
 */
package com.dramevik.chat.manager.remote

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.quararen.ut.ViewUtil
import com.dramevik.chat.manager.im.Message

object RoomWindowManager {

    /**
     * Only one view exists at a time; each show replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private var roomWindowView: RoomWindowView? = null

    /**
     * One params object is reused on every show and handed to the view with setParams. hide clears
     * that with setParams(null).
     */
    private val wmParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams()
    }
    private var windowManager: WindowManager? = null
    private var isShown = false


    /**
     * Read once from RoomWindowView.getDefaultY() and never reassigned in this object, so every
     * show starts at that y.
     */
    private var initialY: Int = RoomWindowView.getDefaultY()

    /**
     * Cached from the first context given; later contexts are not used for the lookup.
     */
    private fun getWindowManager(context: Context): WindowManager {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager!!
    }

    fun isShowing(): Boolean {
        return isShown
    }

    //显示悬浮窗
    fun show(context: Context) {
        // Without the permission this returns at once, after requestPermission has started its
        // dialog flow.
        if (!FloatPermissionManager.getInstance().requestPermission(context)) {
            return
        }
        val windowManager = getWindowManager(context)
        hide()
        roomWindowView = RoomWindowView(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            // Android O and later require TYPE_APPLICATION_OVERLAY; older levels use TYPE_PHONE.
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE

        }
        wmParams.format = PixelFormat.TRANSLUCENT   // 背景透明

        // Non-focusable, so key input keeps going to the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        wmParams.gravity = Gravity.START or Gravity.TOP

        wmParams.x = 0

        wmParams.y = initialY

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT

        wmParams.height = ViewUtil.dp2px(40f)


        roomWindowView?.setParams(wmParams)

        try {
            // An exception from addView is printed and swallowed, and isShown is still set below.
            windowManager.addView(roomWindowView, wmParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        isShown = true
    }

    //隐藏
    fun hide() {
        // isAttachedToWindow needs API 19. Below that, or with no view, isAttached is false and
        // nothing is removed.
        val isAttached = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && roomWindowView != null) {
            roomWindowView!!.isAttachedToWindow
        } else {
            false
        }
        if (isShown && isAttached && windowManager != null) {
            roomWindowView?.setParams(null)
            windowManager!!.removeView(roomWindowView)
        }
        // Reset whether or not a view was removed, so showMessage stops forwarding.
        isShown = false
    }

    fun showMessage(msg: Message) {
        if (isShown) {
            roomWindowView?.showMessage(msg)
        }
    }

    fun showMessage(msg: String) {
        if (isShown) {
            roomWindowView?.showMessage(msg)
        }
    }

}
