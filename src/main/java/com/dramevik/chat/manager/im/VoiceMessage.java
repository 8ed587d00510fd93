/*
 * Renders voice messages as a tappable bubble showing the clip length and plays the audio on tap.
 * bindView inflates the left or right voice layout into the base content container and wires the
 * click to playVoice. Playback goes straight to MediaUtil when the element's path is a URL or an
 * absolute file. Otherwise the SDK first downloads the sound to a new file, and the stored path is
 * replaced so later taps play that file directly. Progress callbacks count the label down, and
 * stop restores it.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceMessage extends Message {
    /**
     * Copied from the sound element at bind time; shown and counted down with the ″ suffix.
     */
    private long duration;
    private View contentView;
    private ImageView voiceIcon;
    private TextView durationView;
    /**
     * This message's sound element; for received messages it is the element the factory matched.
     */
    TIMSoundElem soundElem;


    public VoiceMessage(TIMMessage message, TIMSoundElem soundElem) {
        this.message = message;
        this.soundElem = soundElem;
    }

    @Override
    public void bindView(ViewHolder holder, Context context) {
        // Container from getContentLayout, already styled for the sender's side.
        ViewGroup parent = resolveLayout(holder, duration);
        View view;
        if (message.isSelf()) {
            // Inflated against the container to get its layout params but not attached, since
            // clearContent below would otherwise remove it.
            view = LayoutInflater.from(context).inflate(R.layout.voice_right, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.voice_left, parent, false);
        }
        duration = soundElem.getDuration();
        clearContent(holder);
        durationView = view.findViewById(R.id.tvLen);
        contentView = view.findViewById(R.id.flContent);
        voiceIcon = view.findViewById(R.id.voiceBg);
        durationView.setText(duration + "″");
        // The voiceBg background must be an AnimationDrawable; playback starts and stops this same
        // instance.
        AnimationDrawable animation = (AnimationDrawable) voiceIcon.getBackground();
        parent.addView(view);
        updateSendStatus(holder);
        contentView.setOnClickListener(v -> playVoice(animation, durationView, duration));
    }


    /**
     * Builds an outgoing voice message from a recorded file path and its duration.
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        //构造一个语音消息
        TIMSoundElem elem = new TIMSoundElem();
        //设置语音的路径
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
        soundElem = elem;
    }

    private RelativeLayout resolveLayout(ViewHolder holder, long duration) {
        RelativeLayout parent = super.getContentLayout(holder);
        return parent;
    }


    private void playVoice(AnimationDrawable animation, TextView tvDuration, long duration) {

        TIMSoundElem elem = soundElem;

        // Paths starting with http or / are played as they are; an empty path goes to the download
        // branch.
        if (!TextUtils.isEmpty(elem.getPath()) && (elem.getPath().startsWith("http") || elem.getPath().startsWith("/"))) {
            MediaUtil.getInstance().play(elem.getPath(), new MediaUtil.EventListener() {
                @Override
                public void onStart() {
                    animation.start();
                }

                @Override
                public void onProgress(int currentTime) {
                    // Shows the remaining time; for example, duration 10 at currentTime 3 shows
                    // 7″.
                    tvDuration.setText((duration - currentTime) + "″");
                }

                @Override
                public void onStop() {
                    animation.stop();
                    // Resets to the first frame so the icon looks idle again.
                    animation.selectDrawable(0);
                    tvDuration.setText(duration + "″");
                }
            });
        } else {
            // The download target is named from the current time as IMG_ plus yyyyMMdd_HHmmss plus
            // .mp3, inside App.FILEPATH_CAMERA.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String filename = "IMG_" + timeStamp + ".mp3";
            String path = App.FILEPATH_CAMERA + File.separator + filename;
            elem.getSoundToFile(path, null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {
                    // Storing the downloaded path makes the next tap take the direct-play branch
                    // and skip the download.
                    elem.setPath(path);
                    MediaUtil.getInstance().play(path, new MediaUtil.EventListener() {
                        @Override
                        public void onProgress(int currentTime) {
                            tvDuration.setText((duration - currentTime) + "″");
                        }

                        @Override
                        public void onStart() {
                            animation.start();
                        }

                        @Override
                        public void onStop() {
                            animation.stop();
                            animation.selectDrawable(0);
                            tvDuration.setText(duration + "″");
                        }
                    });
                }
            });
        }

    }

    @Override
    public String getSummary() {
        return "语音消息";
    }

}
