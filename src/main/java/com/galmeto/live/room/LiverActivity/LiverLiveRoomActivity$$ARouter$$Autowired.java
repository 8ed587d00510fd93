/*
 * Fills LiverLiveRoomActivity.roomId from the launching intent's "roomId" extra when ARouter
 * injects the activity; with no extras, or no such key, the field keeps its current value.
 */
package com.galmeto.live.room.LiverActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiverLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiverLiveRoomActivity substitute = (LiverLiveRoomActivity)target;
    substitute.roomId = substitute.getIntent().getExtras() == null ? substitute.roomId : substitute.getIntent().getExtras().getString("roomId", substitute.roomId);
    // roomId is declared required, but if it is still null after injection the code only logs an
    // error and throws nothing.
    if (null == substitute.roomId) {
      Log.e("ARouter::", "The field 'roomId' is null, in class '" + LiverLiveRoomActivity.class.getName() + "!");
    }
  }
}
