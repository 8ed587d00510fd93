package com.dramevik.chat.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义Service
 * */

public class JPushCustService extends JCommonService {

}
