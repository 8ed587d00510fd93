/*
 * Prints this throwable's stack trace and also writes its message to the recorder log.
 */
package com.fenrinor.logrecorder

fun Throwable.printReCoderLogStackTrace() {
    this.printStackTrace()
    LogRecoderManager.log("printStackTrace", " printReCoderLogStackTrace${message ?: "printStackTrace"}")
}
