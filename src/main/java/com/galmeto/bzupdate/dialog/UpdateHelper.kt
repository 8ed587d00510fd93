/*
 * Decides, for an UpdateBean, whether to show UpdateDialogFragment, using the per-version JSON
 * record that the dialog writes when dismissed. Type 1 is always shown. Types 2 and 3 are shown
 * when no record exists for the version or when their flag (updatedialog for 2, tipdialog for 3)
 * is true or missing. Any other type shows nothing.
 */
package com.galmeto.bzupdate.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.constants.SPConstant
import org.json.JSONObject

/**
 * Update flow
 */

class UpdateHelper(private var fragmentManager: FragmentManager) {

    /**
     * Each call that passes the checks creates and shows a new dialog instance; nothing here
     * prevents a second one if the method is called twice before a record is saved.
     */
    @SuppressLint("CheckResult")
    fun showUpdateDialog(updateBean: UpdateBean) {
        when (updateBean.type) {
            1 -> {
                UpdateDialogFragment.newInstance(
                        updateBean.type,
                        updateBean.title,
                        updateBean.content,
                        updateBean.download_page,
                        updateBean.version
                ).show(fragmentManager)
            }
            2 -> {
                // Records are keyed by the version string alone, so a new version starts with no
                // record and the dialog appears again.
                val spJson = SpUtil.get(SPConstant.AppConfig.spName)
                        .getString(updateBean.version)
                if (TextUtils.isEmpty(spJson)) {
                    UpdateDialogFragment.newInstance(
                            updateBean.type,
                            updateBean.title,
                            updateBean.content,
                            updateBean.download_page,
                            updateBean.version
                    ).show(fragmentManager)
                } else {
                    // The JSONObject constructor throws JSONException if the stored string is not
                    // valid JSON.
                    val spjs = JSONObject(spJson)
                    if (spjs.optBoolean(UpdateDialogFragment.updateDialogKey, true)) {
                        UpdateDialogFragment.newInstance(
                                updateBean.type,
                                updateBean.title,
                                updateBean.content,
                                updateBean.download_page,
                                updateBean.version
                        ).show(fragmentManager)
                    }
                }
            }
            3 -> {
                val spJson = SpUtil.get(SPConstant.AppConfig.spName)
                        .getString(updateBean.version)
                if (TextUtils.isEmpty(spJson)) {
                    UpdateDialogFragment.newInstance(
                            updateBean.type,
                            updateBean.title,
                            updateBean.content,
                            updateBean.download_page,
                            updateBean.version
                    ).show(fragmentManager)
                } else {
                    val spjs = JSONObject(spJson)
                    // Example: after type 2 cancel saved {"tipdialog":true,"updatedialog":false},
                    // a type 3 bean for the same version still shows, because tipdialog is true.
                    if (spjs.optBoolean(UpdateDialogFragment.tipDialogKey, true)) {
                        UpdateDialogFragment.newInstance(
                                updateBean.type,
                                updateBean.title,
                                updateBean.content,
                                updateBean.download_page,
                                updateBean.version
                        ).show(fragmentManager)
                    }
                }
            }
            else -> {

            }
        }

    }
}
