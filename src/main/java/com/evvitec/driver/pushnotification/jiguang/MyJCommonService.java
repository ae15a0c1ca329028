package com.evvitec.driver.pushnotification.jiguang;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送使用的 JCommonService
 */
public class MyJCommonService extends JCommonService {
}
