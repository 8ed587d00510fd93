/*
 * Runs the screen for a one-to-one video call; start() launches either the anchor or the viewer
 * subclass. Before the call connects, it shows a start-call fragment or a receive-call fragment,
 * chosen by whether the view model reports this side as the caller. On connection it removes that
 * fragment and shows a pager of subclass fragments over the local and remote video views. The view
 * model drives the screen through the LiveData that initData observes. A click on either video
 * view swaps which one fills the screen and which floats in the top-right corner; isBigWindow
 * tracks that layout and currentFragment tracks the pre-call fragment.
 */
package com.dramevik.chat.pages.call.room.video.asb

import android.Manifest
import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.quararen.beautify.BeautitySettingsDialog
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.base.CommonPagerAdapter
import com.dramevik.chat.base.CommonTipDialog
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.pages.call.ReceiveLiveRequestFragment
import com.dramevik.chat.pages.call.StartVideoCallFragment
import com.dramevik.chat.pages.call.room.video.liver.AnchorVideoChatActivity
import com.dramevik.chat.pages.call.room.video.viewer.ViewerVideoChatActivity
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm
import com.dramevik.chat.view.DialogPermissionMustNeed
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_video_chat.*

abstract class AbsVideoChatActivity<T : AbsVideoRoomVm> : BaseVmActivity<T>() {


    companion object {
        /**
         * The target class depends on UserInfoMannager.isSpecialType(): true opens
         * AnchorVideoChatActivity, false opens ViewerVideoChatActivity. The extras use these exact
         * key strings, and mAnchorInfo is added only when anchorInfo is non-null.
         */
        fun start(context: Context, peerId: String, pubId: String, isActive: Boolean, anchorInfo: AnchorInfo?) {
            val intent = Intent(context, if (UserInfoMannager.isSpecialType()) {
                AnchorVideoChatActivity::class.java
            } else {
                ViewerVideoChatActivity::class.java
            })
            val bundle = Bundle()
            bundle.putString("peerId", peerId)
            bundle.putString("pubId", pubId)
            bundle.putBoolean("isActive", isActive)
            anchorInfo?.let {
                bundle.putSerializable("mAnchorInfo", it)
            }
            intent.putExtras(bundle)
            // NEW_TASK is needed because context may not be an Activity. Assigning flags replaces
            // any flags already on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    // Created on first use in checkPermissions.
    private var rxPermissions: RxPermissions? = null
    // Kept so the dialog is shown at most once per activity instance, and so onResume can ask it
    // to recheck.
    private var permissionDialog: DialogPermissionMustNeed? = null


    override fun getLayoutId(): Int
        = R.layout.fragment_video_chat

    // Only checks and never requests. If either CAMERA or RECORD_AUDIO is missing, the must-need
    // dialog is shown.
    private fun checkPermissions() {
        if (rxPermissions == null) rxPermissions = RxPermissions(this)
        val boolean =
            rxPermissions!!.isGranted(Manifest.permission.CAMERA) && rxPermissions!!.isGranted(
                Manifest.permission.RECORD_AUDIO
            )
        if (!boolean) {
            showMustNeedPermissionDialog()
        }
    }

    // Records the fragment in currentFragment so onKeyDown can route back presses to it and
    // showVideoPager can remove it later.
    private fun showStartCallFragment() {
        var f = supportFragmentManager.beginTransaction()
        var fragment = StartVideoCallFragment().also { currentFragment = it }
        f.replace(R.id.fragment_container_call, fragment)
        f.commit()

    }

    private fun showMustNeedPermissionDialog() {
        // The field is never reset to null in this class, so later calls do nothing once a dialog
        // exists.
        if (permissionDialog == null) {
            permissionDialog = DialogPermissionMustNeed().also { it.show(supportFragmentManager) }
        }
    }

    // Mirrors showStartCallFragment for the callee side, using the same container and the same
    // currentFragment bookkeeping.
    private fun showReceiveCallFragment() {
        var f = supportFragmentManager.beginTransaction()
        var fragment = ReceiveLiveRequestFragment().also { currentFragment = it }
        f.replace(R.id.fragment_container_call, fragment)
        f.commit()
    }

    // Pages for the pager built in showVideoPager. That method selects index 1, so the list needs
    // at least two entries.
    abstract val fragments: List<Fragment>

    override fun initView3() {

        hideState(0)
        // Both video views receive this activity's lifecycle callbacks.
        lifecycle.addObserver(local_view)
        lifecycle.addObserver(remote_view)

        btn_Close.setOnClickListener {


            // Confirmation is offered only while the call is unfinished; after that, the close
            // button does nothing here.
            if (!viewModel.isCallFinished()) {


                var dialog = CommonTipDialog.TipBuild().setTitle(
                        getString(
                                R.string.dialog_title_tips
                        )
                ).setContent(getString(R.string.confirm_calling_hang_up)).setCancelable(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onConfirm(
                                    dialog: DialogFragment, any: Any
                            ) {
                                super.onConfirm(dialog, any)
                                viewModel.hangUp(true, getString(R.string.call_tip_be_canceled))
                            }
                        }).build()
                dialog.show(supportFragmentManager)
            }


        }
        // Each video view gets a drag listener and a click that swaps the big and small windows.
        local_view.setOnTouchListener(DragViewOnTouchListener(this@AbsVideoChatActivity))
        local_view.setOnClickListener {
            toggleWindowLayout()
        }
        remote_view.setOnTouchListener(DragViewOnTouchListener(this@AbsVideoChatActivity))
        remote_view.setOnClickListener {
            toggleWindowLayout()
        }

        view_hide_beauty.setOnClickListener {
            // Only clears the state; the observer below acts only on true, so it does not dismiss
            // the dialog itself.
            viewModel.beautyDialogVisible().value = false
        }
        // The permission check runs after all listeners are wired.
        checkPermissions()


    }

    // Built on the first true value of beautyDialogVisible. Dismissing it resets that value to
    // false, so a later true shows it again.
    val beautityDialog: BeautitySettingsDialog by lazy {
        BeautitySettingsDialog().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {

                override fun onConfirm(dialog: DialogFragment, any: Any) {
                    super.onConfirm(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                    viewModel.beautyDialogVisible().value = false
                }
            })
        }
    }

    override fun initData() {

        viewModel.remoteUid().observe(this, Observer {
            // The !! throws if any of these LiveData values emits null.
            it!!.let {
                remote_view.setupRemoteVideo(it)
            }
        })

        viewModel.beautyDialogVisible().observe(this, Observer {
            it!!.let {
                // False is ignored here; the dialog closes only through its own dismissal.
                if (it) {
                    beautityDialog.show(supportFragmentManager)
                }
            }
        })

        viewModel.localViewVisible().observe(this, Observer {
            it!!.let {
                if (it) {
                    local_view.visibility = View.VISIBLE
                } else {
                    local_view.visibility = View.INVISIBLE
                }
            }
        })

        viewModel.remoteViewHidden().observe(this, Observer {
            it!!.let {
                if (it) {
                    remote_view.visibility = View.GONE
                } else {
                    remote_view.visibility = View.VISIBLE
                }
            }
        })

        viewModel.callState().observe(this, Observer {
        })

        // Any emission, whatever its value, shows one of the two pre-call fragments, chosen by
        // isCaller().
        viewModel.callPageEvent().observe(this, Observer {
            if (viewModel.isCaller()) {
                showStartCallFragment()
            } else {
                showReceiveCallFragment()
            }
        })

        // Any emission switches to the in-call pager.
        viewModel.callConnected().observe(this, Observer {
            showVideoPager()
        })

    }

    // Selects which branch toggleWindowLayout takes next. It is flipped after every call, so
    // successive clicks alternate layouts.
    private var isBigWindow = true//显示的是本地大窗口

    // The true branch makes the local view full screen and the remote view a floating 120×220 dp
    // window, 16 dp from the right and 32 dp from the top; the false branch does the reverse. At
    // density 2.0 the floating window is 240×440 px with margins of 32 and 64 px.
    fun toggleWindowLayout() {
        if (isBigWindow) {
            var remoteParams = remote_view.layoutParams as RelativeLayout.LayoutParams
            remoteParams.height = dpToPx(220)
            remoteParams.width = dpToPx(120)
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            remoteParams.rightMargin = dpToPx(16)
            remoteParams.topMargin = dpToPx(32)
            remote_view.layoutParams = remoteParams

            // The local GL surface is set as a media overlay in this branch and cleared in the
            // other. Together with bringToFront, this decides which video surface draws on top.
            local_view.localGLSurfaceView?.setZOrderMediaOverlay(true);
            remote_view.bringToFront()//设置悬置的视频在前面
            remote_view.getParent().requestLayout()

            var localParams = local_view.layoutParams as RelativeLayout.LayoutParams
            // The corner rules must be removed, or the full-size view keeps its right/top
            // alignment from the previous floating layout.
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            localParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            localParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            localParams.rightMargin = 0
            localParams.topMargin = 0

            local_view.layoutParams = localParams
            // Passes the floating view to the pager through setEventView.
            view_pager.setEventView(remote_view)
            view_pager.invalidate()
        } else {
            // Mirror of the branch above: remote goes full screen and local becomes the floating
            // window.
            var param1 = remote_view.layoutParams as RelativeLayout.LayoutParams
            param1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            param1.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            param1.height = ViewGroup.LayoutParams.MATCH_PARENT
            param1.width = ViewGroup.LayoutParams.MATCH_PARENT
            param1.rightMargin = 0
            param1.topMargin = 0
            remote_view.layoutParams = param1
            remote_view.getParent().requestLayout()

            local_view.localGLSurfaceView?.setZOrderMediaOverlay(false);

            var params = local_view.layoutParams as RelativeLayout.LayoutParams
            params.height = dpToPx(220)
            params.width = dpToPx(120)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.rightMargin = dpToPx(16)
            params.topMargin = dpToPx(32)

            local_view.layoutParams = params
            local_view.bringToFront()//设置悬置的视频在前面

            view_pager.setEventView(local_view)
            view_pager.invalidate()
        }
        isBigWindow = !isBigWindow
    }

    private var currentFragment: Fragment? = null
    // Back with no currentFragment is consumed and does nothing; this is the state after
    // showVideoPager. With a fragment present, its handleKeyEvent decides, and false falls through
    // to super. Other keys always go to super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handle = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment = currentFragment
            if (fragment == null) {
                handle = true
            } else {
                handle = false//默认回调onBackPress()
                event?.let {
                    if (fragment is StartVideoCallFragment) {
                        handle = fragment.handleKeyEvent(keyCode, it)
                    }
                    // Reads currentFragment, which here holds the same reference as fragment.
                    if (currentFragment is ReceiveLiveRequestFragment) {
                        handle = (currentFragment as ReceiveLiveRequestFragment).handleKeyEvent(keyCode, it)
                    }
                }
            }
        }
        return if (handle) true else super.onKeyDown(keyCode, event)
    }

    override fun onReceiveWarning(title: String, msg: String) {
        // Not cancelable, so the user must act on the dialog's own buttons.
        CommonTipDialog.TipBuild().setContent(
                msg
        ).setTitle(title).setCancelable(false).build().show(supportFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // Re-runs the dialog's permission check on each resume, but only while the dialog is
        // visible.
        permissionDialog?.let {
            if (it.isVisible) {
                it.checkAllPermissions()
            }
        }
    }

    // Open for subclasses. It removes the pre-call fragment, hides the call container, shows the
    // video area and starts the local camera. Clearing currentFragment afterwards makes onKeyDown
    // consume back.
    open fun showVideoPager() {
        var f = supportFragmentManager.beginTransaction()
        currentFragment?.let { f.remove(it) }
        f.commit()
        rlVdioContent.visibility = View.VISIBLE;
        fgCallCotainer.visibility = View.GONE

        view_pager.adapter = CommonPagerAdapter(fragments, supportFragmentManager)
        // Opens on the second page rather than the first.
        view_pager.currentItem = 1
        view_pager.setEventView(local_view)
        local_view.setupCamera()
        local_view.onResume()
        currentFragment = null
    }

    // Truncates rather than rounds. For example, 16 dp at density 2.625 gives 42.0, which becomes
    // 42 px, and 120 dp gives 315 px.
    fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                resources.displayMetrics
        ).toInt()
    }
}
