/** Stand-in for the Tencent IM SDK's TIMMessageOfflinePushSettings: accepted, no offline push here. */
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    public enum NotifyMode {
        Normal
    }

    public static class AndroidSettings {
        public void setNotifyMode(NotifyMode mode) {
        }

        public void setTitle(String title) {
        }
    }

    public static class IOSSettings {
        public void setBadgeEnabled(boolean enabled) {
        }
    }

    public void setEnabled(boolean enabled) {
    }

    public void setDescr(String descr) {
    }

    public void setExt(byte[] ext) {
    }

    public void setAndroidSettings(AndroidSettings settings) {
    }

    public void setIosSettings(IOSSettings settings) {
    }
}
