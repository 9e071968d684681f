/* Stand-in for the RongCloud push SDK (not served by any registry): a pushed notification; push is not rebuilt, so it carries nothing. */
package io.rong.push.notification;

public class PushNotificationMessage {
}
