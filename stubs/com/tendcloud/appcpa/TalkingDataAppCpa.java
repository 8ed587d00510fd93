/** Stand-in for TalkingData's ad tracking SDK (com.tendcloud.appcpa): nothing is sent. */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
    }

    public static void onLogin(String accountId) {
    }

    public static void onRegister(String accountId) {
    }

    public static void onPay(String accountId, String orderId, int amountInCents, String currency, String payType) {
    }

    public static void onCustEvent1() {
    }
}
