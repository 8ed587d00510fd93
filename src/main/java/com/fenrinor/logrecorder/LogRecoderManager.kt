/*
 * Sets up one rolling log file per user under a per-package folder and forwards log calls to the
 * ThfLogger it builds. init checks storage permissions, then on an IO coroutine finds the user's
 * newest file. It uploads and replaces that file when it is too big or too old, and finally builds
 * the logger. The log and logException calls do nothing until that logger exists.
 */
package com.fenrinor.logrecorder

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.tortenex.cos.TortenexCosManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")//禁止警告
object LogRecoderManager {
    private var logger: ThfLogger? = null

    private var application: Application? = null
    private var userId: String = ""
    private var baseDir: String = "/sdcard/LogRecoder/"
    private var logDir: String = "/sdcard/LogRecoder/"
    private var logName: String = "LogRecoder"
    private var uidTag: String = ""
    private val newFileCall: () -> String = {
        val time = Date()
        val dateStr = SimpleDateFormat("yyyy@MM@dd").format(time.time)
        val newFile = File("${time.time}_${uidTag}_$dateStr")
        newFile.name
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    const val MAX_LOG_SIZE = 10 * 1024 * 1024


    internal suspend fun uploadFile(file: File) {
        withContext(Dispatchers.IO) {
            // Turning "uid@" into "uid$" means the renamed file no longer contains uidTag, so
            // later init scans skip it.
            val targetFileName = file.name.replace(uidTag, "$userId$")
            val target = File("$logDir/$targetFileName")
            file.renameTo(target)
            //上传日志到的cos桶
            TortenexCosManager.init("YOUR_COS_BUCKET", "ap-hongkong")
            // Needs init to have set application first.
            TortenexCosManager.upload(application!!, userId, target.absolutePath, logName)
        }
    }

    /**
     * 初始化相关
     * 旧日志超过10M或超过保留天数时上传，并创建新的日志文件
     */
    fun init(context: Application, uid: String, keepDays: Int) {
        // Returns early only when both permissions are denied; if either one is granted, setup
        // goes on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The fields are set inside the coroutine, so log calls made before it finishes hit a null
        // logger and are dropped.
        GlobalScope.launch(Dispatchers.IO) {
            userId = uid
            application = context
            logName = context.packageName.replace('.', '_') + userId
            logDir = baseDir + context.packageName.replace('.', '_')
            uidTag = userId + "@"

            var file = File(logDir)
            var lastFile: File? = null
            lastFile?.length()
            if (!file.exists()) {
                file.mkdir()
            } else if (file.isDirectory) {
                val files = file.listFiles()
                files?.forEach {
                    // The last matching file in listing order is the one kept.
                    if (it.name.contains(uidTag)) lastFile = it
                }
            }
            // This local logName is separate from the field, so the field keeps its package-based
            // value for uploads.
            var logName = if (lastFile == null) newFileCall() else try {
                val strs = lastFile!!.name.split("_")
                val name = lastFile!!.name
                // A name whose first part is not a number throws here, and the catch then starts a
                // new file.
                val time = Date().time - strs[0].toLong()

                when {//满足2个条件之一 上传旧日志并创建新的日志 1。文件过大 2。文件时间过长
                    lastFile!!.length() > MAX_LOG_SIZE -> {
                        uploadFile(lastFile!!)
                        newFileCall()
                    }
                    //过期日志上传
                    time > keepDays * 24L * 60 * 60 * 1000 -> {
                        uploadFile(lastFile!!)
                        newFileCall()
                    }
                    else -> name
                }
            } catch (e: Exception) {
                e.printStackTrace()
                newFileCall()
            }
            //进行日志记录
            if (logName.contains(".txt")) {
                logName = logName.split(".")[0]
            }
            val config = LogConfig()
            config.setTag("LogRecoder")
            config.setLogType(1)
            config.setFileName(logName)
            config.setEnabled(true)
            config.setDebug(false)
            config.setFilePath(logDir)
            // Assigned last, so logging starts only after the file name and directory are settled.
            logger = LoggerBuilder().build(config)
        }
    }

    fun log(content: String) {
        log(null, content)
    }

    fun log(tag: String?, content: String) {
        logger?.log(tag, content)
    }

    fun logException(tag: String?, content: String, e: Exception) {
        logger?.logException(tag, content, e)
    }

    fun logException(content: String, e: Exception) {
        logException(null, content, e)
    }

    fun getNewFileCall(): () -> String {
        return newFileCall
    }


}
