/*
 * Compound view for the voice-recording overlay: the constructor inflates voice_sending into
 * itself, finds the microphone image and the sending and cancel panels, and installs
 * animation_voice as the microphone background.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevik.chat.R;

public class VoiceSendingView extends RelativeLayout {

    ImageView microphone;
    RelativeLayout sendingLayout;
    RelativeLayout cancelLayout;
    /**
     * The microphone background cast to AnimationDrawable, kept so it can be started or stopped
     * without casting again.
     */
    private AnimationDrawable voiceAnimation;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        microphone = (ImageView) findViewById(R.id.microphone);
        sendingLayout =  (RelativeLayout) findViewById(R.id.rl_sending);
        cancelLayout =  (RelativeLayout) findViewById(R.id.rl_cancel_send);
        microphone.setBackgroundResource(R.drawable.animation_voice);
        voiceAnimation=(AnimationDrawable)microphone.getBackground();
    }

}
