/*
 * Builds a tracking report to send. Callers set the start time and action type, fill devInfo and
 * appInfo, and append timed events through getPathNodeList. That method returns the live list, not
 * a copy. pathNodeList starts empty, so a report with no events still carries an empty list.
 */
package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: the tracking report sent to the server (device, app, and a path of timed events). */
public class UploadPointBean {
    public long startTime;
    public long endTime;
    public int actionType;
    /**
     * devInfo and appInfo start null and must be assigned directly, since they have no setters.
     */
    public DevInfoBean devInfo;
    public AppInfoBean appInfo;
    public List<PathNodeListBean> pathNodeList = new ArrayList<>();

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public List<PathNodeListBean> getPathNodeList() {
        return pathNodeList;
    }

    public static class DevInfoBean {
        public String device;
        public String systemVersion;
        public String equipNum;
    }

    public static class AppInfoBean {
        public String userId;
        public String channel;
        public String appVersion;
        public int appNum;
    }

    /** One step of the path: the network type then and its event. */
    public static class PathNodeListBean {
        public int netWorkType;
        public EventInfoBean eventInfo;

        public static class EventInfoBean {
            public int eventType;
            public long eventStartTime;
            public long eventEndTime;
            public String eventResult;
            public String eventContent;
        }
    }
}
