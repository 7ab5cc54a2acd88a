package cn.jpush.android.api;

/**
 * Stand-in for a JPush notification; notificationExtras holds its extras as JSON.
 */
public class NotificationMessage {

    public String notificationExtras;
}
