/*
 * Extends Task with a handler for incoming mesh notification events that returns a Boolean.
 */
package com.telbevan.iot.api.itask

import com.telink.sig.mesh.event.NotificationEvent

interface MessageTask : Task {
    /**
     * 处理收到的指定消息
     */
    fun onMessageEvent(notificationEvent: NotificationEvent): Boolean
}
