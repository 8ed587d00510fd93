/*
 * Copies launch extras into ViewerLiveRoomActivity's fields: liveModel as a Parcelable, entenModel
 * and the ROOM_LIST list as Serializables, and fromType as a String. It runs when the activity
 * calls ARouter's inject, which has to happen before any of these fields is read.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)target;
    // A missing required extra is only logged: the field stays null and no exception is thrown.
    substitute.liveModel = (LiveModel)substitute.getIntent().getParcelableExtra("liveModel");
    if (null == substitute.liveModel) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    substitute.entenModel = (EntenModel)substitute.getIntent().getSerializableExtra("entenModel");
    // With no extras bundle, or no fromType key in it, the field keeps its initialiser value.
    substitute.fromType = substitute.getIntent().getExtras() == null ? substitute.fromType : substitute.getIntent().getExtras().getString("fromType", substitute.fromType);
    substitute.roomList = (ArrayList)substitute.getIntent().getSerializableExtra("ROOM_LIST");
    if (null == substitute.roomList) {
      Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
  }
}
