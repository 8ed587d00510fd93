package com.dramevik.chat.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 自定义接收器
 */
public class JPushCustReceiver extends JPushMessageReceiver {

}
