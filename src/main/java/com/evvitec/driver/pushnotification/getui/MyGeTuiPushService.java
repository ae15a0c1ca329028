/*
 * Empty subclass of the Getui PushService that keeps all of its inherited behaviour.
 */
package com.evvitec.driver.pushnotification.getui;

import com.igexin.sdk.PushService;

public class MyGeTuiPushService extends PushService {

}
