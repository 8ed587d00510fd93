package com.dramevik.chat.constants;

import com.dramevik.chat.application.App;

public class TCConstants {
    /**
     * Every port is fixed once at class load from App.isDebug; B and C are always equal.
     */
    public static final int tcPortA = App.isDebug ? 5439 : 5414;
    public static final int tcPortB = App.isDebug ? 5445 : 5449;
    public static final int tcPortC = App.isDebug ? 5445 : 5449;
    public static final int tcPortD = App.isDebug ? 5451 : 5450;
    public static final int tcPortE = App.isDebug ? 5459 : 5458;

    /** The offline-push business ids of the phone makers' push services, among the ports above. */
    public static final int XIAOMI_PUSH_BUSSID = tcPortA;
    public static final int HUAWEI_PUSH_BUSSID = tcPortB;
    public static final int VIVO_PUSH_BUSSID = tcPortC;
    public static final int MEIZU_PUSH_BUSSID = tcPortD;
}
