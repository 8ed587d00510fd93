/**
 * Stand-in for the Tencent IM SDK's TIMMessageOfflinePushSettings: how the IM server would push a
 * message to an offline receiver. There is no push service here; a message keeps its settings.
 */
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private boolean enabled = true;
    private String descr = "";
    private byte[] ext = new byte[0];
    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public enum NotifyMode {
        Normal, Custom
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidSettings(AndroidSettings settings) {
        androidSettings = settings;
    }

    public void setIosSettings(IOSSettings settings) {
        iosSettings = settings;
    }

    public static class AndroidSettings {
        private NotifyMode notifyMode = NotifyMode.Normal;
        private String title = "";

        public void setNotifyMode(NotifyMode mode) {
            notifyMode = mode;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class IOSSettings {
        private boolean badgeEnabled;

        public void setBadgeEnabled(boolean enabled) {
            badgeEnabled = enabled;
        }
    }
}
