/** Stand-in for the Tencent IM SDK's TIMGroupManagerExt: group details, one result per id asked for. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        // Each id gets an entry holding only that id, with no lookup; the SDK fetches each group's
        // details from its server.
        List<TIMGroupDetailInfoResult> result = new ArrayList<>();
        if (groupIds != null) {
            for (String id : groupIds) result.add(new TIMGroupDetailInfoResult(id));
        }
        if (cb != null) cb.onSuccess(result);
    }
}
