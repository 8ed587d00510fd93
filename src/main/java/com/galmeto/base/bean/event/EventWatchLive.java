/*
 * Its sole payload is liveModel, which starts null until the poster sets it.
 */
package com.galmeto.base.bean.event;

import com.galmeto.base.bean.LiveModel;

/** Event: watch this live room instead of the current one. */
public class EventWatchLive {
    public LiveModel liveModel;
}
