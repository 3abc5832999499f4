package com.dalbelix.colorphone.callerscreen.flash.free.callServices;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that the system requires before the calling screen may read the
 * active media sessions.
 */
public class NotificationServ extends NotificationListenerService {
}
