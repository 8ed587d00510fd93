/*
 * Bottom sheet that lets the user either capture or pick media, then hands the resulting file
 * paths to the dialog listener. The mediaTypeImg flag set at construction sends both the take and
 * the pick button to either an image flow or a video flow. Each flow builds a KdMatisse on the
 * hosting activity and passes it a PickCallback. Only onSuccess does work: it forwards the path
 * list to mDefaultListener, with this dialog as the source. The dialog dismisses itself right
 * after starting a flow, so results arrive through the callback after it has closed.
 */
package com.galmeto.base.dialog

import android.widget.TextView

import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.galmeto.base.R

import java.util.EnumSet

/**
 * 描述  图像相册选择
 * Every parameter has a default, so the system can make the dialog again after a restart.
 */
class MediaPickDialog(val mediaTypeImg: Boolean = true,
                      val maxSelect: Int = 1,
                      val size: Size = Size(0, 0)) : BaseDialogFragment() {

    /**
     * Gravity is applied at construction, before any view exists, so the dialog always opens
     * anchored to the bottom.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {


    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_choose_media
    }

    override fun init() {

        // init relies on view being non-null here; running it before the layout is inflated would
        // throw.
        view!!.findViewById<TextView>(R.id.tvTake).setOnClickListener {
            //拍照

            if (mediaTypeImg) {
                addImgTake()
            } else {
                addVideoTake()
            }

            // Dismissal happens right after the flow starts, not when it finishes; the callback
            // still reaches the listener through its captured reference to this dialog.
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvPick).setOnClickListener {
            //相册选择

            if (mediaTypeImg) {
                addImgSelect()
            } else {
                addVideoSelect()
            }

            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            //取消选择
            dismiss()
        }
    }

    /**
     * 打开拍照
     */
    private fun addImgTake() {

        // activity!! requires the dialog to still be attached when the button is tapped.
        KdMatisse(activity!!).b(size, object : PickCallback {
            override fun onSuccess(pathList: MutableList<String>) {
                // If no listener is set, the paths are silently dropped.
                mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
            }

            override fun onCancel() {
                super.onCancel()
            }

            override fun onPermissonNotGet(permission: String) {
                super.onPermissonNotGet(permission)
            }
        })

    }

    private fun addVideoTake() {

        KdMatisse(activity!!).c(object : PickCallback {
            override fun onSuccess(pathList: MutableList<String>) {

                mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
            }

            override fun onCancel() {
                super.onCancel()
            }

            override fun onPermissonNotGet(permission: String) {
                super.onPermissonNotGet(permission)
            }
        })

    }


    /**
     * image 多选
     */
    private fun addImgSelect() {
        // Image picking is limited to JPEG, PNG, GIF and BMP, and the chain is given size and
        // maxSelect from the constructor.
        KdMatisse(activity!!)
            .a(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP))
            .f(R.style.Matisse_Dracula)
            .a(size)
            .c(maxSelect)
            .f(true)
            .a(0.85f)
            .a(object : PickCallback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onPermissonNotGet(permission: String) {
                    super.onPermissonNotGet(permission)
                }

                override fun onSuccess(pathList: MutableList<String>) {
                    mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
                }
            })
    }

    private fun addVideoSelect() {

        // Video picking is limited to MP4 and, unlike the image chain, is not given size.
        KdMatisse(activity!!)
            .a(EnumSet.of(MimeType.MP4))
            .f(R.style.Matisse_Dracula)
            .a(0.85f)
            .c(maxSelect)
            .f(true)
            .a(object : PickCallback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onPermissonNotGet(permission: String) {
                    super.onPermissonNotGet(permission)
                }

                override fun onSuccess(pathList: MutableList<String>) {
                    mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
                }
            })
    }

    override fun createViewModelAndObserveLiveData() {

    }
}
