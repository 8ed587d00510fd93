package com.quararen.ut.constans

import com.quararen.ut.AppCache
import java.io.File

/** Folders the app writes its files to. */
object FileConstants {

    /** The app's cache folder, ending with a separator so file names can be appended. */
    @JvmField
    val CACHE_DIR: String = File(AppCache.getContext().cacheDir, "cache").apply { mkdirs() }.absolutePath + File.separator

    /** Files kept only while they are worked on (uploads, edits). */
    @JvmField
    val TEMP_DIR: String = File(AppCache.getContext().cacheDir, "temp").apply { mkdirs() }.absolutePath + File.separator

    /** Downloaded files. */
    @JvmField
    val DOWNLOAD_DIR: String = File(AppCache.getContext().cacheDir, "download").apply { mkdirs() }.absolutePath + File.separator
}
