/*
 * A text view whose three calls switch between the recording text, the release-to-cancel text and
 * no text. Layout and visibility are left to the caller.
 */
package com.galmeto.chatinput.voice

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmeto.chatinput.R

/** The recording hint over the chat: recording, or release to cancel. */
class VoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun startRecording() = setText(R.string.voice_recording)

    fun cancelRecording() = setText(R.string.voice_record_release_cancel)

    fun stopRecording() = setText("")
}
