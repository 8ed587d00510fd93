/*
 * A dialog fragment that requests storage, camera and microphone runtime permissions and shows the
 * result on a set of checkboxes. onCreateView builds a centered, non-cancelable dialog, and
 * onActivityCreated wires the checkbox listener and buttons, then starts the request. The
 * permission callback updates the checkboxes and the shared allGranted flag. The listener reads
 * that flag to keep the permission boxes checked, and two other boxes switch the dialog into an
 * image-guide mode. The buttons either close the dialog, open the system app settings, or store a
 * per-user preference before dismissing.
 */
package com.dramevik.chat.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppUtil
import com.dramevik.chat.R
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.utils.SharedPreferencesTool

@NBSInstrumented
class DialogFragmentPermission : DialogFragment(), DialogInterface.OnDismissListener {

    private lateinit var permissionHelper: PermissionHelper

    /**
     * Called from onDismiss with the dismissed dialog; when null, dismissal only runs the
     * superclass handling.
     */
    private var dismissListener: ((DialogInterface) -> Unit)? = null
    /**
     * Set to true by onGranted and reset to false by any onDenied call; radioButtonListener reads
     * it to decide whether permission boxes may be unchecked.
     */
    private var allGranted = false

    /**
     * Runs only while the fragment is attached to an activity, because of activity?.run; when
     * detached nothing is requested and permissionHelper stays uninitialized.
     */
    private fun requestPermissions() {
        activity?.run {
            // 使用[PermissionHelper]辅助申请动态权限
            permissionHelper = PermissionHelper(activity!!)


            // Each tip is a string resource formatted with the app name by getPermissionTip.
            val tipsStorage = getPermissionTip(this,R.string.permissions_denied_tips_storage)
            val tipsCamera = getPermissionTip(this,R.string.permissions_denied_tips_camera)
            val tipsMicrophone = getPermissionTip(this,R.string.permissions_denied_tips_camera)


            // Maps each permission to the tip text that the helper receives alongside it.
            val permissionMap = mapOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE to tipsStorage,
                Manifest.permission.CAMERA to tipsCamera,
                Manifest.permission.RECORD_AUDIO to tipsMicrophone
            )
            permissionHelper.request(
                permissionMap,
                object :PermissionCallback(){
                    override fun onGranted() {
                         // rbAlbum has no permission of its own; it is checked on grant and
                         // cleared on camera denial. The boxes are checked before allGranted
                         // flips, so the listener still sees the old flag but only re-applies
                         // true.
                         view!!.findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = true
                        view!!.findViewById<CheckBox>(R.id.rbCamera).isChecked = true
                        view!!.findViewById<CheckBox>(R.id.rbAlbum).isChecked = true
                        view!!.findViewById<CheckBox>(R.id.rbMicrophone).isChecked = true
                        allGranted = true
                    }

                    // Called per denied permission, so one denial is enough to clear allGranted
                    // and uncheck only the boxes tied to that permission.
                    override fun onDenied(permission: String?, tips: String?) {
                        super.onDenied(permission, tips)
                        allGranted = false
                        when(permission){
                            Manifest.permission.CAMERA -> {
                                view!!.findViewById<CheckBox>(R.id.rbCamera).isChecked = false
                                view!!.findViewById<CheckBox>(R.id.rbAlbum).isChecked = false
                            }
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                view!!.findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = false
                            }
                            Manifest.permission.RECORD_AUDIO -> {
                                view!!.findViewById<CheckBox>(R.id.rbMicrophone).isChecked = false
                            }
                        }
                    }
                }
            )


        }

    }

    /**
     * Switches the dialog into guide mode: it sets the permission title, hides the radio group,
     * and shows the image and the tips text. The toSetting click handler does the reverse.
     */
    @SuppressLint("CheckResult")
    private fun showPermissionRequest() {
        //标题
        view!!.findViewById<TextView>(R.id.dialogTitle).text = getString(R.string.get_permison)

        // radio
        view!!.findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE

        // 图片
        view!!.findViewById<ImageView>(R.id.gifPic).visibility = View.VISIBLE


        view!!.findViewById<TextView>(R.id.tipsPermission).apply {
            visibility = View.VISIBLE
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // For the four permission boxes, once allGranted is true a user uncheck is forced back.
        // For example, tapping rbCamera fires the listener with false, which sets true, which
        // fires it again with true and stops because the state no longer changes. Otherwise it
        // re-applies isChecked, which leaves the box unchanged.
        val radioButtonListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            when (compoundButton.id) {
                R.id.rbAlbum -> {
                    if (allGranted)
                        view!!.findViewById<CheckBox>(R.id.rbAlbum).isChecked = true
                    else view!!.findViewById<CheckBox>(R.id.rbAlbum).isChecked = isChecked
                }
                R.id.rbCamera -> {
                    if (allGranted)
                        view!!.findViewById<CheckBox>(R.id.rbCamera).isChecked = true
                    else view!!.findViewById<CheckBox>(R.id.rbCamera).isChecked = isChecked
                }
                R.id.rbMicrophone -> {
                    if (allGranted)
                        view!!.findViewById<CheckBox>(R.id.rbMicrophone).isChecked = true
                    else view!!.findViewById<CheckBox>(R.id.rbMicrophone).isChecked = isChecked
                }
                R.id.rbWriteExternalStorage -> {
                    if (allGranted)
                        view!!.findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = true
                    else view!!.findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = isChecked
                }
                // Both guide boxes pin themselves checked, enter guide mode and load their own
                // drawable into gifPic through Glide.
                R.id.rbSelfStart -> {
                    showPermissionRequest()
                    view!!.findViewById<CheckBox>(R.id.rbSelfStart).isChecked = true
                    // gif 图片
                    Glide.with(view!!.findViewById<ImageView>(R.id.gifPic).context).c().load(R.drawable.oppo_permission)
                        .into(view!!.findViewById<ImageView>(R.id.gifPic))
                }
                R.id.rbCloseFrozen -> {
                    showPermissionRequest()
                    view!!.findViewById<CheckBox>(R.id.rbCloseFrozen).isChecked = true
                    // gif 图片
                    Glide.with(view!!.findViewById<ImageView>(R.id.gifPic).context).c().load( R.drawable.vivo_permission)
                        .into(view!!.findViewById<ImageView>(R.id.gifPic))
                }
            }

        }
        // The listeners are attached before requestPermissions, so checkbox changes made by the
        // permission callback also pass through radioButtonListener.
        view!!.findViewById<CheckBox>(R.id.rbWriteExternalStorage).setOnCheckedChangeListener(radioButtonListener)
        view!!.findViewById<CheckBox>(R.id.rbCamera).setOnCheckedChangeListener(radioButtonListener)
        view!!.findViewById<CheckBox>(R.id.rbMicrophone).setOnCheckedChangeListener(radioButtonListener)
        view!!.findViewById<CheckBox>(R.id.rbAlbum).setOnCheckedChangeListener(radioButtonListener)
        view!!.findViewById<CheckBox>(R.id.rbSelfStart).setOnCheckedChangeListener(radioButtonListener)
        view!!.findViewById<CheckBox>(R.id.rbCloseFrozen).setOnCheckedChangeListener(radioButtonListener)

        requestPermissions()

        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this@DialogFragmentPermission.dismiss()
        }

        // Restores list mode, the reverse of showPermissionRequest, then opens the app's system
        // settings page and dismisses the dialog.
        view!!.findViewById<GradientRoundButton>(R.id.toSetting).setOnClickListener {
            view!!.findViewById<TextView>(R.id.dialogTitle).text = getString(R.string.tip_app_permison)

            // radio
            view!!.findViewById<RadioGroup>(R.id.radioGroup).visibility = View.VISIBLE

            // 图片
            view!!.findViewById<ImageView>(R.id.gifPic).visibility = View.GONE


            view!!.findViewById<TextView>(R.id.tipsPermission).apply {
                visibility = View.GONE
            }
            AppUtil.openAppSettings(context)
            this@DialogFragmentPermission.dismiss()
        }

        view!!.findViewById<Button>(R.id.btnOpenPermission).setOnClickListener {
            // Stores false under the key "permission", scoped by the current user id from
            // UserInfoMannager, before closing.
            SharedPreferencesTool.put(context,UserInfoMannager.getUserId(),"permission", false)
            this@DialogFragmentPermission.dismiss()
        }
    }

    /**
     * The layout is inflated with a null parent, so its root layout params are ignored. The window
     * attributes set below give it full width, wrapped height and center gravity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_fragment_permission, null)
        // DialogFragment creates its dialog before onCreateView, so dialog is available here.
        // Turning off both outside-touch and back-key cancel leaves the buttons in
        // onActivityCreated as this class's ways to close it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)

        val win = dialog!!.window
        val params = win!!.attributes
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT
        win.attributes = params
        return rootView
    }

    /**
     * The superclass runs first, then the optional listener receives the same dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.let {
            it(dialog)
        }
    }

    /**
     * The string resource must take the app name as its single format argument.
     */
    private fun getPermissionTip(context: Context, @StringRes tipsId: Int): String {
        val appName = AppUtil.getAppName(context)
        return context.getString(tipsId, appName)
    }
}
