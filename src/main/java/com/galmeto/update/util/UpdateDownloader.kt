/*
 * Downloads an update APK for a given version code to a version-named file under the path from
 * FileConstans, then starts installation when the download finishes. Progress, completion and
 * failure are reported through toasts and the optional dialog callback. isFileOk lets a repeated
 * call on the same instance skip the download and install directly.
 */
package com.galmeto.update.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.util.Pair
import android.widget.Toast
import com.quararen.renovace2.request.download.DownloadRequest
import com.galmeto.update.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File

/**
 * 下载
 */
class UpdateDownloader(val context: Context, var updateDialogCallBack: IupdateDialogCallBack? = null) {

    /**
     * Set only after a download in this instance finishes and the file exists, so a new instance
     * always downloads again even if the file is already on disk.
     */
    private var isFileOk = false

    private fun checkFile(file: File): Boolean {
        return file.exists()
    }

    private fun deleteOldFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    private fun getFileApkPath(versionCode:String): String {

        // The version code is joined directly to the file name, so version 12 yields a name ending
        // in 12update.apk.
        return FileConstans().getPath(context) + versionCode + "update.apk"

    }

    private fun install(file: File) {
        ApkInstallUtils.installApk(context, file)
    }

    /**
     * @param verSionCode   版本号
     * @param url   下载链接
     */

    @SuppressLint("CheckResult")
    fun startDownLoad(verSionCode: String, url: String) {
        //去看下文件是否存在，存在且已确认无误的话，就直接执行安装。
        //否则的话，就去下载。
        val file = File(getFileApkPath(verSionCode))

        if (checkFile(file)) {
            if (isFileOk) {
                // 文件存在，并且确认无误了，
                install(file)
                return
            }
        }
        val toast = Toast.makeText(context, R.string.start_downloader, Toast.LENGTH_SHORT)
        toast.show()
        val downLoadObservable = DownloadRequest(url, getFileApkPath(verSionCode)).download()
        downLoadObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Pair<Long, Long>> {
            Log.d("DownloadRequestBuidler", "it  下载中　?" + it.first + "  " + it.second.toString())
            updateDialogCallBack?.onUpdateProgress(it.first,it.second)
            // Completion is taken as the first value reaching the second, and install then runs
            // only if the file exists.
            if (it.first>=it.second){
                val toast = Toast.makeText(context, R.string.update_finsih, Toast.LENGTH_SHORT)
                toast.show()
                updateDialogCallBack?.onComplete(true)
                if (checkFile(file)) {
                    isFileOk = true
                    install(file)
                }
            }
        }, io.reactivex.functions.Consumer<Throwable> {
            val toast = Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT)
            toast.show()
            updateDialogCallBack?.onComplete(false)
            // The partial file is removed so a broken download is not left at this version's path.
            deleteOldFile(file)
            Log.d("DownloadRequestBuidler", "it  文件失败　?" + it?.message.toString())
        })
    }

}
