/*
 * Shows an app-update prompt whose buttons and saved state depend on an integer type passed in the
 * fragment arguments. newInstance packs type, title, body text, download URL and version into a
 * Bundle, and init reads them back, fills the text views and branches on type: 1 shows one update
 * button, 2 shows update and cancel, and 3 shows one acknowledge button. Cancel in type 2 and
 * acknowledge in type 3 save a JSON object in preferences under the version string. Its
 * tipDialogKey and updateDialogKey flags are what UpdateHelper reads to decide whether to show the
 * dialog again. Update clicks go through startUpdate, which opens either the Play store page or
 * the download URL.
 */
package com.galmeto.bzupdate.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.LoginThirdManager
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.R
import org.json.JSONObject

class UpdateDialogFragment : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_update_app
    /**
     * Switches between the two-button layout (update plus cancel) and the single bt_force_update
     * layout, and swaps the header image to match; requireView throws if the view is not yet
     * created, so this only works from init or later.
     */
    private fun applyButtonLayout(doubleButton: Boolean) {
        if (doubleButton) {
            requireView().findViewById<TextView>(R.id.bt_update).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.bt_cancel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.bt_force_update).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv)
                .setBackgroundResource(R.drawable.update_bg_double)
        } else {
            requireView().findViewById<TextView>(R.id.bt_update).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bt_cancel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bt_force_update).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv)
                .setBackgroundResource(R.drawable.update_bg_single)
        }
    }


    override fun init() {
        val type = arguments?.getInt("type")
        val title = arguments?.getString("title")
        // The body text travels under the "context" key, matching what newInstance writes.
        val content = arguments?.getString("context")
        val downUrl = arguments?.getString("download_page")
        val version = arguments?.getString("version")
        requireView().findViewById<TextView>(R.id.tv_update_title).text = title
        requireView().findViewById<TextView>(R.id.tv_update_content).text = content

        // The record for this version is read once, at setup, and the click handlers below use
        // this snapshot rather than reading preferences again.
        val spJson=SpUtil.get(SPConstant.AppConfig.spName)
            .getString(version)
        val key = version;
        // A null type or any value other than 1, 2 or 3 matches no branch, so no button gets a
        // listener.
        when (type) {
            // Type 1 uses the single button labelled update; its handler does not dismiss, so the
            // dialog stays on screen after the click.
            1 -> {
                applyButtonLayout(false)
                requireView().findViewById<TextView>(R.id.bt_force_update).text =
                    AppCache.getContext().getString(R.string.update)
                requireView().findViewById<TextView>(R.id.bt_force_update)
                    .setOnClickListener { downUrl?.let { startUpdate(it) } }
            }
            2 -> {
                applyButtonLayout(true)
                requireView().findViewById<TextView>(R.id.bt_update)
                    .setOnClickListener {
                        downUrl?.let {

                            startUpdate(it)
                            dismiss()
                        }
                    }
                requireView().findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                    // No record yet for this version: it is created with updatedialog false, which
                    // makes UpdateHelper skip type 2 for this version from then on.
                    if (TextUtils.isEmpty(spJson)) {
                        val jsonObject = JSONObject()
                        jsonObject.put(tipDialogKey, true);
                        jsonObject.put(updateDialogKey, false);
                        val logTag="hhq"
                        Log.d(logTag,jsonObject.toString())
                        SpUtil.get(SPConstant.AppConfig.spName)
                            .putString(key, jsonObject.toString())
                    } else {
                        val spjs = JSONObject(spJson)
                        // optBoolean defaults to true, so a missing flag counts as true; for
                        // example a stored {"tipdialog":false} has no updatedialog, so the flag is
                        // added as false and saved, while an existing false leaves storage
                        // untouched.
                        if (spjs.optBoolean(updateDialogKey, true)) {
                            spjs.put(updateDialogKey, false);
                            val logTag="hhq"
                            Log.d(logTag,spjs.toString())
                             SpUtil.get(SPConstant.AppConfig.spName).putString(key, spjs.toString())
                        }
                    }
                    dismiss()
                }
            }
            3 -> {
                applyButtonLayout(false)
                requireView().findViewById<TextView>(R.id.bt_force_update).text =
                    AppCache.getContext().getString(R.string.got_it)
                requireView().findViewById<TextView>(R.id.bt_force_update)
                    .setOnClickListener {
                        // Mirror of the type 2 cancel path with the flags swapped: tipdialog false
                        // marks this version's notice as seen.
                        if (TextUtils.isEmpty(spJson)) {
                            val jsonObject = JSONObject()
                            jsonObject.put(tipDialogKey, false);
                            jsonObject.put(updateDialogKey, true);
                            val logTag="hhq"
                            Log.d(logTag,jsonObject.toString())
                            SpUtil.get(SPConstant.AppConfig.spName).putString(key, jsonObject.toString())
                        } else {
                            val spjs = JSONObject(spJson)
                            if (spjs.optBoolean(tipDialogKey, true)) {
                                spjs.put(tipDialogKey, false);
                                val logTag="hhq"
                                Log.d(logTag,spjs.toString())
                                SpUtil.get(SPConstant.AppConfig.spName).putString(key, spjs.toString())
                            }
                        }
                        dismiss()

                    }
            }
        }
    }

    /**
     * On a Google build the Play store listing for this app's own package is opened and url is
     * ignored; if the fragment is detached (activity null), nothing happens.
     */
    private fun startUpdate(url: String) {
        if (Utility.isGooglePackage()){
            activity?.run {
                LoginThirdManager.startToGooglePlay(this, this.packageName)
            }
        }else {
            openDownloadUrl(url)
        }
    }
    /**
     * The URL is handed to whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if none does.
     */
    private fun openDownloadUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =  uri
        activity?.startActivity(intent)
    }
    override fun createViewModelAndObserveLiveData() {

    }

    companion object {
        /**
         * These JSON keys are shared with UpdateHelper, which reads the same flags to decide
         * whether to show the dialog.
         */
        const val tipDialogKey="tipdialog";
        const val updateDialogKey="updatedialog";
        /**
         * The Bundle keys written here must match the ones init reads.
         */
        fun newInstance(
            type: Int,
            title: String,
            context: String,
            downUrl: String,
            version: String,
        ): UpdateDialogFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("title", title)
            bundle.putString("context", context)
            bundle.putString("download_page", downUrl)
            bundle.putString("version", version)
            val dialogFragment = UpdateDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
