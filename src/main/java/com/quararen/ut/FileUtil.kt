/*
 * File helpers that report failure through their return values: the size of a file, creating a
 * file with its folders, emptying a folder, and the total size of a folder.
 */
package com.quararen.ut

import java.io.File
import java.io.IOException

object FileUtil {

    /** The size of file in bytes, 0 when it does not exist. */
    @JvmStatic
    fun getFileSize(file: File?): Long = if (file != null && file.isFile) file.length() else 0L

    /** Creates the file at path, with its folders, if it does not exist; null when that fails. */
    @JvmStatic
    fun createFile(path: String): File? {
        val file = File(path)
        return try {
            file.parentFile?.mkdirs()
            // Any existing entry at path is returned unchanged; if createNewFile returns false,
            // the result is null.
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }

    /** Deletes the file, or the folder with all it holds; the folder itself stays. */
    @JvmStatic
    fun deleteFile(file: File) {
        // Folder contents go recursively while the folder is kept; when listFiles returns null,
        // nothing is deleted.
        if (file.isDirectory) file.listFiles()?.forEach { it.deleteRecursively() } else file.delete()
    }

    /** The size of all files under the folder at path, in KB. */
    @JvmStatic
    fun getDirSize(path: String): Long = File(path).walk().filter { it.isFile }.sumOf { it.length() } / 1024
}
