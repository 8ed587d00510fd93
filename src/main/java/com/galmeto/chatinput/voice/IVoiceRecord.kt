package com.galmeto.chatinput.voice

/**
 * Recording lifecycle: begin, then finish, sending or not; meanwhile the panel shows recording or
 * cancelling.
 */
interface IVoiceRecord {
    /**
     * 显示录音中.
     *
     */
    fun showRecording()
    /**
     * 开始录音.
     *
     */
    fun beginRecording()
    /**
     * 显示录音取消.
     *
     */
    fun  showCancelling()
    /**
     * 结束录音，send 为真时发送.
     *
     */
    fun finishRecording(send: Boolean)
}
