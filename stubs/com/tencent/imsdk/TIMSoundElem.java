/** Stand-in for the Tencent IM SDK's TIMSoundElem: a voice element; the sound is the file at path. */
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

    /** Copies the sound file to dest; fails when there is no local file to copy. */
    public void getSoundToFile(String dest, TIMValueCallBack<?> progress, TIMCallBack cb) {
        File src = path == null || path.isEmpty() ? null : new File(path);
        if (src == null || !src.isFile()) {
            if (cb != null) cb.onError(6022, "no sound file: " + path);
            return;
        }
        try {
            Files.copy(src.toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (cb != null) cb.onError(6022, e.toString());
            return;
        }
        if (cb != null) cb.onSuccess();
    }
}
