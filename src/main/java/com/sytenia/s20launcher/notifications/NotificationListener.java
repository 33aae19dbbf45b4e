package com.sytenia.s20launcher.notifications;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener the gesture-notifications setting asks access for. The settings screen
 * names it; it keeps no state of its own.
 */
public class NotificationListener extends NotificationListenerService {
}
