/*
 * Shows an update prompt for an UpDataModel and drives a download from it. newInstance stores the
 * model in the arguments, and init reads it back, fills in version and description, and for a
 * compulsory update hides the close button and turns cancelling off. Pressing the update button
 * swaps the button for a progress bar and hands code and URL to an UpdateDownloader. The
 * downloader reports back through onUpdateProgress and onComplete because this dialog is its
 * callback, and onDismiss detaches that callback.
 */
package com.galmeto.update.bz

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.update.R
import com.galmeto.update.util.IupdateDialogCallBack
import com.galmeto.update.util.UpdateDownloader

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 包名：com.galmeto.update.bz
 */
class UpDateDialog : BaseDialogFragment(), IupdateDialogCallBack {

    /**
     * Created in init with the application context and this dialog as its progress and completion
     * callback.
     */
    var mUpdateDownloader: UpdateDownloader? = null;
    private var isForce = false
    override fun getViewLayoutId(): Int = R.layout.updata_dialog_new

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        // Throws unless the dialog was built by newInstance, which puts the model under this key.
        val upDataModel: UpDataModel = arguments!!.getParcelable<UpDataModel>("upDataModel")!!;
        isForce = upDataModel.isCompulsory
        // A compulsory update turns cancelling off here, and the flag is kept in isForce for
        // onStart.
        applyCancelable(!isForce)
        view!!.findViewById<TextView>(R.id.ivVersionName)
            .setText(upDataModel.version);
        view!!.findViewById<TextView>(R.id.tvUpDataContent).setText(upDataModel.destxt);
        view!!.findViewById<ImageView>(R.id.ivUpdateClose)
            .setVisibility(if (isForce) View.GONE else View.VISIBLE);
        mUpdateDownloader = UpdateDownloader(context!!.applicationContext, this);
        view!!.findViewById<ImageView>(R.id.ivUpdateClose)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss();
                }
            })

        view!!.findViewById<ImageButton>(R.id.btnUpdate1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The button is hidden before the download starts, so a second tap cannot
                    // start another download while this one runs.
                    onUpDateStart();
                    val downloader = mUpdateDownloader
                    if (downloader != null) {
                        downloader.startDownLoad(
                            upDataModel.code,
                            upDataModel.url
                        );
                    }

                }
            })
    }


    override fun onStart() {
        super.onStart()
        // The gravity handler makes the dialog cancelable again; a compulsory update stays.
        if (isForce) dialog?.setCancelable(false)
    }

    private fun onUpDateStart() {
        view!!.findViewById<ProgressBar>(R.id.pbUpdateProgress)
            .setVisibility(View.VISIBLE);
        view!!.findViewById<ImageButton>(R.id.btnUpdate1).setVisibility(View.INVISIBLE);
    }

    override fun onComplete(isSuccess: Boolean) {
        // Only a failed download brings the update button back, hiding the progress bar and
        // clearing its text so the user can try again; on success the views stay as they are.
        if (!isSuccess && !this.isHidden()) {
            view!!.findViewById<ProgressBar>(R.id.pbUpdateProgress)
                .setVisibility(View.INVISIBLE);
            view!!.findViewById<ImageButton>(R.id.btnUpdate1).setVisibility(View.VISIBLE);
            view!!.findViewById<TextView>(R.id.tvProgressText).setText("")

            view!!.findViewById<TextView>(R.id.tvProgressText)
                .setVisibility(View.INVISIBLE);
        }
    }

    companion object {

        fun newInstance(upDataModel: UpDataModel): UpDateDialog {
            val bundle = Bundle()
            val upDateDialog = UpDateDialog()
            bundle.putParcelable("upDataModel", upDataModel)
            upDateDialog.arguments = bundle
            return upDateDialog
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the downloader's callback so it no longer refers to this dismissed dialog.
        mUpdateDownloader?.updateDialogCallBack = null
        mDefaultListener?.onDismiss(this, dialog)
    }


    override fun onUpdateProgress(done: Long, total: Long) {

        // isVisible is false when the fragment is not added or has no attached view, so the view!!
        // calls below are skipped then.
        if (!this.isHidden() && isVisible) {
            view!!.findViewById<TextView>(R.id.tvProgressText)
                .setVisibility(View.VISIBLE);
            val dd: Double =
                ((done.toDouble()) / (total.toDouble()) * 100.0)
            // Example: done 1 and total 3 give 33.333…, which rounds up at two places to 33.34 for
            // the text, while the bar gets the truncated 33.
            val b = BigDecimal(dd).setScale(2, RoundingMode.UP)
            view!!.findViewById<TextView>(R.id.tvProgressText)
                .setText(String.format(context!!.getString(R.string.tip_has_downloader), "" + b.toDouble() + "%"));
            view!!.findViewById<ProgressBar>(R.id.pbUpdateProgress).setProgress(dd.toInt());

        }
    }

    override fun createViewModelAndObserveLiveData() {
    }
}
