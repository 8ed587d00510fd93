/*
 * Progress is reported as done out of total, followed by one completion call with its outcome.
 */
package com.galmeto.update.util

/** What the update downloader reports to its dialog. */
interface IupdateDialogCallBack {
    fun onUpdateProgress(done: Long, total: Long)

    fun onComplete(isSuccess: Boolean)
}
