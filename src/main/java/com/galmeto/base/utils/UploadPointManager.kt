/*
 * Collects tracking events into one process-wide UploadPointBean, sends it as JSON through
 * ConfigReposity.savePointMsg, and separately uploads crash log files. addEventInfo either starts
 * a new path node (isNew) or updates the current one through saveData, which writes only the
 * arguments that differ from their defaults. eventInfoBean and pathNodeListBean keep the current
 * node between calls, so updates go to the node started last. upLoadCrashLog(false) sends the bean
 * and clears its node list on success; upLoadCrashLog(true) uploads every entry in the LKCrash
 * directory and deletes its files five seconds later.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.tortenex.cos.TortenexCosManager
import com.tortenex.deviceunique.UUIDUtils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.OsInfoUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UploadPointBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object UploadPointManager {



    const val CRASH = 0//崩溃
    const val INTERFACE = 1//接口
    const val START_LIVE = 2//直播接口
    const val PUSH_PULL_STREAM = 3//推拉流

    const val IM_JOIN_GROUP = 2//加入群组
    const val IM_CREATE_GROUP = 3//创建群组

    const val JOIN_ROOM = 1
    const val SUCCESS = "1000"
    const val FAIL = "500"

    /**
     * Current node and its event; both are replaced only when addEventInfo runs with isNew, so
     * later non-new calls keep editing the same objects.
     */
    private var eventInfoBean: UploadPointBean.PathNodeListBean.EventInfoBean? = null
    private var pathNodeListBean: UploadPointBean.PathNodeListBean? = null
    var filePath: String = ""
    var content: String = ""

    /**
     * Built on first access and then kept for the process, so userId, equipNum and appVersion are
     * read only once and later user changes are not reflected.
     */
    val uploadPointBean: UploadPointBean by lazy {
        UploadPointBean().apply {
            devInfo = UploadPointBean.DevInfoBean().apply {
                device = OsInfoUtil.c()
                systemVersion = "Android ${Build.VERSION.RELEASE}"
                equipNum = UUIDUtils.a().a(AppCache.getContext())
            }
            appInfo = UploadPointBean.AppInfoBean().apply {
                userId = UserInfoManager.getUserInfo()?.uid
                channel = ChannelUtil.getChannel(AppCache.getContext())
                appVersion = "${AppUtil.e(AppCache.getContext())}"
                appNum = BaseApplication.appId
            }
            pathNodeList = arrayListOf()

        }
    }



    fun addEventInfo(isNew: Boolean,
                     netWorkType: Int = -1,
                     eventType: Int = -1,
                     eventStartTime: Long = 0,
                     eventEndTime: Long = 0,
                     eventResult: String = "",
                     eventContent: String = "") {
        // Both fields are non-null before saveData runs, so it skips its own list add and the node
        // is appended once, here.
        if (isNew) {
            eventInfoBean = UploadPointBean.PathNodeListBean.EventInfoBean()
            pathNodeListBean = UploadPointBean.PathNodeListBean()
            saveData(netWorkType, eventType, eventStartTime, eventEndTime, eventResult, eventContent)
            pathNodeListBean?.eventInfo = eventInfoBean
            uploadPointBean.pathNodeList.add(pathNodeListBean)
        } else {
            saveData(netWorkType, eventType, eventStartTime, eventEndTime, eventResult, eventContent)
        }
    }

    /**
     * Deletes only plain files directly inside LKCrash; subdirectories stay, and exceptions are
     * just printed. The loop also overwrites the shared filePath field.
     */
    internal fun deleteAllFiles() {
        try {
            val fileDir = Environment.getExternalStorageDirectory().absolutePath + "/LKCrash/"
            val file = File(fileDir)
            // path 存在并且是一个目录
            if (file.exists() && file.isDirectory) {
                // 3.获取目录下child
                val childFiles = file.list()
                childFiles?.run {
                    for (i in this.indices) {
                        filePath = fileDir + this[i]
                        // 4.创建每个child的file对象
                        val childFile = File(filePath)
                        // 5.判断当前file对象是否为文件
                        if (childFile.isFile) {
                            // 6.删除文件
                            childFile.delete()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    /**
     * Passes every entry name in LKCrash, subdirectories included, to the uploader with the user
     * id and the "CrashLog" tag, calling init again before each file.
     */
    private fun isExitLogFile() {
        val fileDir = Environment.getExternalStorageDirectory().absolutePath + "/LKCrash/"
        val file = File(fileDir)
        // path 存在并且是一个目录
        if (file.exists() && file.isDirectory) {
            // 3.获取目录下child
            val childFiles = file.list()
            childFiles?.run {
                for (i in this.indices) {
                    filePath = fileDir + this[i]
                    // 6.上传log文件
                    TortenexCosManager.init("android-lklog-YOUR_APP_ID", "ap-hongkong")
                    TortenexCosManager.upload(AppCache.getContext(), UserInfoManager.getUserId().toString(), filePath, "CrashLog")
                }
            }
            // Deletion runs 5000 ms later on GlobalScope whatever the uploads return.
            GlobalScope.launch {
                delay(5000)
                deleteAllFiles()
            }
        }
    }


    /**
     * Reads the whole file in 1024-byte chunks, decodes it with the platform default charset, and
     * also stores it in content; any exception gives "".
     */
    private fun readFileContent(path: String): String {
        try {
            val inputStream = FileInputStream(path)
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var length: Int = 0
            // The lambda assigns length and returns it, so the loop stops when read returns -1 at
            // end of file.
            while ({ length = inputStream.read(buffer);length }() != -1) {
                outputStream.write(buffer, 0, length)
            }
            content = outputStream.toString()
            inputStream.close()
            outputStream.close()
            return content
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * -1, 0 and "" mean "leave unchanged": with eventType = 2 and eventEndTime = 500, only those
     * two fields change and the rest keep earlier values, so a real -1 or 0 can't be stored.
     */
    private fun saveData(netWorkType: Int, eventType: Int, eventStartTime: Long, eventEndTime: Long, eventResult: String, eventContent: String) {
        if (pathNodeListBean == null) {
            pathNodeListBean = UploadPointBean.PathNodeListBean()
        }

        if (eventInfoBean == null) {
            eventInfoBean = UploadPointBean.PathNodeListBean.EventInfoBean()
            pathNodeListBean?.eventInfo = eventInfoBean
            uploadPointBean.pathNodeList.add(pathNodeListBean)
        }

        // Network type belongs to the node; every other field goes to its event.
        if (netWorkType != -1) {
            pathNodeListBean?.netWorkType = netWorkType
        }

        if (eventType != -1) {
            eventInfoBean?.eventType = eventType
        }

        if (eventStartTime != 0L) {
            eventInfoBean?.eventStartTime = eventStartTime
        }

        if (eventEndTime != 0L) {
            eventInfoBean?.eventEndTime = eventEndTime
        }
        if (!TextUtils.isEmpty(eventResult)) {
            eventInfoBean?.eventResult = eventResult
        }
        if (!TextUtils.isEmpty(eventContent)) {
            eventInfoBean?.eventContent = eventContent
        }
    }

    @SuppressLint("CheckResult")
    fun upLoadCrashLog(isCrash: Boolean = false) {
        if (isCrash) {
            isExitLogFile()
        } else {
            // An empty list returns before endTime is set, so nothing is sent.
            if (uploadPointBean.pathNodeList.size == 0) {
                return
            }
            uploadPointBean.endTime = System.currentTimeMillis()
            ReposityManager.getInstance().getRepository(ConfigReposity::class.java)
                .savePointMsg(JsonUtil.toJson(uploadPointBean))
                .subscribe({
                    uploadPointBean.startTime = -1
                    uploadPointBean.actionType = -1
                    uploadPointBean.pathNodeList.clear()
                }, {
                    it.printStackTrace()
                })
        }
    }

}
