/*
 * Keeps a non-cancelable, centered dialog open until rxPermissions.a is true for camera,
 * microphone and both storage permissions. init locks the indicator boxes and wires the buttons,
 * then calls requestPermissions, which passes those four names to rxPermissions.d and subscribes
 * to each Permission it emits. Emissions may raise grantedCount, and on completion
 * checkAllPermissions refreshes the boxes and either dismisses the dialog or, by the count, shows
 * a message or repeats the request. The how-to choices show GIFs in gifPic, and a tap hides it.
 */
package com.dramevik.chat.view

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import com.bumptech.glide.Glide
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.logger.LogUtil
import com.quararen.ut.AppUtil
import com.dramevik.chat.R
import com.dramevik.chat.utils.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_mustpermison.*

class DialogPermissionMustNeed :BaseDialogFragment() {



    // Back and outside taps cannot close the dialog; checkAllPermissions turns cancelable back on
    // only just before it dismisses.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }
    // Set in init; requestPermissions and checkAllPermissions must not run earlier, or the
    // lateinit access throws.
    private lateinit var rxPermissions:RxPermissions
    // Counts emissions of the current request that reach the first or last branch below and carry
    // one of the four required names; with each name emitted once it ends between 0 and 4.
    private var grantedCount = 0
    @SuppressLint("CheckResult")
    private fun requestPermissions(){
        grantedCount = 0
        rxPermissions
                .d(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .doOnComplete(Action {

                    // This check runs first and may already dismiss the dialog; the count only
                    // matters when at least one of the four is still false.
                    if(!checkAllPermissions()){
                        // The value 4 matches the four permissions requested above. grantedCount
                        // is reset at the start of each request.
                        if(grantedCount==4){
                            ToastUtils.show(context,R.string.permison_must_to_requset)
                            dialogTitle.text = getString(R.string.permison_must_to_requset)

                        }else {
                            // Starts over with grantedCount at 0 and repeats until the check
                            // passes or all four reach counted branches. For example, one emission
                            // in the permission.c branch leaves the count at 3, so the request
                            // runs again.
                            requestPermissions()
                        }
                    }

                })
               .subscribe(Consumer<Permission> { permission ->
                    when {
                        permission.b == true -> {
                            // `permission.name` is granted !
                            LogUtil.log(permission.a + " is granted.")
                            if(isRequiredPermission(permission)){
                                grantedCount++
                            }
                        }
                        // Not counted, so a single emission here keeps grantedCount below 4 and
                        // triggers another request on completion.
                        permission.c == true -> {
                            // Denied permission without ask never again
                            ToastUtils.show(context,R.string.permison_call)

                        }

                        else -> {
                            // Denied permission with ask never again
                            if(isRequiredPermission(permission)){
                                grantedCount++
                            }
                        }

                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun showGifPic() {
        gifPic.visibility = View.VISIBLE
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mustpermison
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun init() {
        rxPermissions = RxPermissions(this)
        rbCamera.isClickable = false
        rbMicrophone.isClickable = false
        rbWriteExternalStorage.isClickable = false
        rbAlbum.isClickable = false
        gifPic.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                gifPic.visibility = View.GONE
            }
        })
        toSetting.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                AppUtil.c(context)
            }
        })
        rbSelfStart.setOnCheckedChangeListener(checkedChangeListener)
        rbCloseFrozen.setOnCheckedChangeListener(checkedChangeListener)
        rbVivo.setOnCheckedChangeListener(checkedChangeListener)
        rbVoice.setOnCheckedChangeListener(checkedChangeListener)
        // The result is ignored. This call syncs the boxes and dismisses at once if all four are
        // already true, and requestPermissions still runs afterwards.
        checkAllPermissions()
        requestPermissions()


    }



    // Calls rxPermissions.a once per permission and mirrors the results onto the boxes. Returns
    // true only when all four are true, and then also shows ivBack, re-enables cancel and
    // dismisses. Both storage results share one box, which is checked only when both are true.
    fun checkAllPermissions():Boolean{
        val cameraPermGranted = rxPermissions.a(Manifest.permission.CAMERA)
        val micPermGranted = rxPermissions.a(Manifest.permission.RECORD_AUDIO)
        val writeExternaPermGranted = rxPermissions.a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readExternalPermGranted = rxPermissions.a(Manifest.permission.READ_EXTERNAL_STORAGE)
        rbCamera.isChecked = cameraPermGranted
        rbMicrophone.isChecked = micPermGranted
        rbWriteExternalStorage.isChecked = writeExternaPermGranted&&readExternalPermGranted
        if(cameraPermGranted&&micPermGranted&&writeExternaPermGranted&&readExternalPermGranted){
            ivBack.visibility = View.VISIBLE
            applyCancelable(true)
            dismiss()
            return true

        }
        else{
            return false
        }
    }

    // True for exactly the four names passed to rxPermissions.d and false for any other.
    private fun isRequiredPermission(permission: Permission):Boolean{
        return when {
            permission.a == Manifest.permission.CAMERA -> {
                true
            }
            permission.a == Manifest.permission.RECORD_AUDIO -> {
                true
            }
            permission.a == Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                true
            }
            permission.a == Manifest.permission.READ_EXTERNAL_STORAGE -> {
                true
            }
            else->{
                false
            }
        }
    }

    // Only rbVivo and rbVoice, the how-to choices, load a GIF, and they do so whatever isChecked
    // is. Any other id does nothing.
    private val checkedChangeListener=CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        when(buttonView.id){
            R.id.rbVivo ->{
                showGifPic()
                Glide.with(gifPic.context)
                        .asGif()
                        .load(R.drawable.vivo_permission)
                        .into(gifPic)

            }
            R.id.rbVoice ->{
                showGifPic()
                Glide.with(gifPic.context)
                        .asGif()
                        .load(R.drawable.oppo_permission)
                        .into(gifPic)

            }
            else->{

            }
        }
    }
}
