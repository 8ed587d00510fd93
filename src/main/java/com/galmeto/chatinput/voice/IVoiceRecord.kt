package com.galmeto.chatinput.voice

/**
 * Recording lifecycle: start, then either stop or cancel.
 */
interface IVoiceRecord {
    /**
     * 开始录音.
     *
     */
    fun startRecording()
    /**
     * 结束录音.
     *
     */
    fun stopRecording()
    /**
     * 录音取消.
     *
     */
    fun  cancelRecording()
    /**
     * 是否处于取消状态.
     *
     */
    fun setCancelIndicator(flag: Boolean)
}
