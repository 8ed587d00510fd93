package com.quararen.ut.constans

import com.quararen.ut.AppCache
import java.io.File

/** Folders the app writes its files to. */
object FileConstants {

    /** The app's cache folder, ending with a separator so file names can be appended. */
    @JvmField
    val CACHE_DIR: String = File(AppCache.getContext().cacheDir, "cache").apply { mkdirs() }.absolutePath + File.separator
}
