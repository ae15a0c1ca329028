// Stand-in for the JPush SDK: a notification (no fields are read).
package cn.jpush.android.api;

public class NotificationMessage {
}
