/*
 * Plays the call_sound raw resource on a loop as a ringtone, through one lazily created
 * MediaPlayer. stopSound stops and releases that player and clears the field, so the next
 * playCallSound builds and prepares a fresh one.
 */
package com.dramevik.chat.manager;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;

import java.io.IOException;

public class SoundPlayer {

    public static SoundPlayer instance;

    MediaPlayer player;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void playCallSound() {
        if (player == null) {
            player = new MediaPlayer();

            // From Lollipop on, the ringtone usage is set through AudioAttributes; older versions
            // use the STREAM_RING stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                player.setAudioAttributes(attributes);
            } else {
                player.setAudioStreamType(AudioManager.STREAM_RING);
            }
            // If setting the source or preparing fails, the player is released and cleared, so a
            // later call tries again from scratch.
            try {
                player.setDataSource(App.context, Uri.parse("android.resource://" + App.context.getPackageName() + "/" + R.raw.call_sound));
                player.prepare();
            } catch (IOException e) {
                player.release();
                player = null;
                return;
            }
        }
        // Loops until stopSound is called.
        player.setLooping(true);
        player.start();
    }


    public void stopSound() {
        if (player != null) {
            // Stops and releases the player before dropping the reference, so its native resources
            // are freed.
            player.stop();
            player.release();
            player = null;
        }
    }

}
