/**
 * Stand-in for the Tencent IM SDK's TIMSoundElem: a voice clip element (a local file and its
 * length in seconds). With no file server, "downloading" the clip copies the local file.
 */
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Saves the clip to path; progressCb is not called (the copy is at once). */
    public void getSoundToFile(String path, TIMValueCallBack<Long> progressCb, TIMCallBack cb) {
        try {
            File target = new File(path);
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.copy(new File(this.path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            if (cb != null) cb.onError(6004, "sound file not found: " + e.getMessage());
            return;
        }
        if (cb != null) cb.onSuccess();
    }
}
