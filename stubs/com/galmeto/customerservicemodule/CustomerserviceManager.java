/**
 * Stands in for the app's customer-service module over the Sobot SDK (com.sobot.chat), which cannot
 * be reached here: opening customer service only shows a toast saying it is unavailable.
 */
package com.galmeto.customerservicemodule;

import android.content.Context;

import com.galmeto.base.R;
import com.galmeto.base.utils.CustomServiceInfo;
import com.quararen.toast.ToastUtil;

public class CustomerserviceManager {
    private static final CustomerserviceManager INSTANCE = new CustomerserviceManager();

    public static CustomerserviceManager getInstance() {
        return INSTANCE;
    }

    /** The Sobot app key and group are not used: there is no customer service to connect to. */
    public void init(Context context, String appKey, String groupId) {
    }

    /**
     * The info is ignored here, as are openChat's user fields; every entry only shows the
     * unavailable toast.
     */
    public void openCustomerService(Context context, CustomServiceInfo info) {
        showUnavailable(context);
    }

    public void startCustomerService(Context context, CustomServiceInfo info) {
        showUnavailable(context);
    }

    /** The chat program's entry: the user's id, name and avatar, the group, the device and channel. */
    public void openChat(Context context, String uid, String nickname, String avatar, String phone,
                         String groupName, String device, String remark) {
        showUnavailable(context);
    }

    private static void showUnavailable(Context context) {
        ToastUtil.show(context, R.string.customer_service_unavailable);
    }
}
