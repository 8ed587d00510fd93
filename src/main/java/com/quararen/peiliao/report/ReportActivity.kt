/*
 * Lets the user report another user by choosing one reason from a list, adding optional text and
 * optionally attaching one photo from the gallery. The reasons arrive as LiveData from ReportVm
 * and fill ReportReasonAdapter. Pressing the button passes the reported id, the selected reason
 * id, the text and the photo path to submitReport. The activity-scoped view model can finish this
 * activity and report loading back to it.
 */
package com.quararen.peiliao.report

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseVmActivity
import com.quararen.peiliao.newvm.createVm
import com.galmeto.base.utils.PhotoUtil
import kotlinx.android.synthetic.main.activity_report.*
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

@Route(path = "/peiliao/ReportActivity")
class ReportActivity : BaseVmActivity() {
    /**
     * Filled from the "reportUserId" extra when initView calls ARouter inject; start supplies that
     * extra under the same key.
     */
    @Autowired(required = true)
    @JvmField
    var reportUserId = "0"
    /**
     * Lazy, so the model is first built when a listener or observer uses it, after the activity
     * exists.
     */
    private val mReportVm by lazy { createVm(ReportVm::class.java) }
    private val reasonAdapter by lazy { ReportReasonAdapter() }
    var photoFile: File? = null

    /**
     * Returns null if the path cannot be opened or BitmapFactory cannot decode the stream;
     * setImageBitmap(null) then clears the preview.
     */
    private fun decodeImage(imgPath: String): Bitmap? {
        var bm: Bitmap? = null
        try {
            val fis = FileInputStream(imgPath)
            bm = BitmapFactory.decodeStream(fis)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bm
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView(contentView: View?) {
        ARouter.getInstance().inject(this);
        setTitle(getString(R.string.report_user))
        revReportReason.adapter = reasonAdapter
        revReportReason.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ivReasonImg.setOnClickListener {
            PhotoUtil.getPhotoLib(this)
        }
        btnOk.setOnClickListener {
            val curItem = reasonAdapter.getSelectedItem()
            val reason = etReportReason.text.toString()
            // Only a selected reason is required; the free text may be empty.
            if (curItem == null) {
                Toast.makeText(this, getString(R.string.tip_report_reason), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // With no photo picked, an empty string is sent as the path.
            mReportVm.submitReport(reportUserId, curItem.id.toString(), reason, photoFile?.absolutePath ?: "")
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // A null list from the LiveData throws NullPointerException; each non-null list replaces
        // the adapter's data.
        mReportVm.getReasonList().observe(this, Observer { t ->
            t?.let {
                reasonAdapter.setNewData(it)
            } ?: throw NullPointerException()

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked photo overwrites photoFile. A cancelled pick leaves it and the preview
        // unchanged.
        PhotoUtil.onActivityResult(requestCode, resultCode, data, this)?.let {
            photoFile = it
            val bitmap = decodeImage(it.absolutePath)
            ivReasonImg.setImageBitmap(bitmap)
        }
    }

    companion object {
        /** The chat program's starter: reports the user uid. */
        fun start(context: Context, uid: String) {
            context.startActivity(Intent(context, ReportActivity::class.java).putExtra("reportUserId", uid))
        }
    }
}
