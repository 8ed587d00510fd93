package com.galmeto.base.bean.event;

import com.galmeto.base.bean.LiveModel;

/** EventBus event: switch the viewer to the given live room. */
public class EventWatchLive {
    public LiveModel liveModel;
}
