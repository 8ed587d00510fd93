/*
 * Treats three fixed directories as the local cache: it deletes them together, sums their sizes
 * and formats that sum as text.
 */
package com.galmeto.moudule.user.utils

import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.ext.floatFormat

import java.io.File

class CacheUtils {

    /**
     * 清除缓存
     */
    fun clearCache() {
        FileUtil.deleteFile(File(FileConstants.CACHE_DIR))
        FileUtil.deleteFile(File(FileConstants.TEMP_DIR))
        FileUtil.deleteFile(File(FileConstants.DOWNLOAD_DIR))
    }

    /**
     * 获取本地缓存的大小
     */
    fun getCacheSize(): Long {
        // Adds the sizes that FileUtil.getDirSize reports for the same three directories
        // clearCache deletes.
        return FileUtil.getDirSize(FileConstants.CACHE_DIR) + FileUtil.getDirSize(FileConstants.TEMP_DIR) + FileUtil.getDirSize(FileConstants.DOWNLOAD_DIR)
    }

    fun getCacheSizeText(): String {
        val size = getCacheSize()
        // Above 1024 the value is divided by 1024 and labelled MB. For example, 2048 passes 2.0 to
        // floatFormat(2). Exactly 1024 and below is printed unchanged with KB.
        if (size > 1024) {
            return "${(size.toFloat() / 1024).floatFormat(2)}MB"
        } else {
            return "${size}KB"
        }
    }

}
