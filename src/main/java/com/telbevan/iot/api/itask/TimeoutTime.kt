package com.telbevan.iot.api.itask

/**
 * Lets a task supply the delay that TimeoutTaskDelegate uses to schedule its timeout.
 */
interface TimeoutTime {
    /**
     * 获取超时时间,
     * 如果不大于0则不设置超时监听
     */
    val timeout: Long
}
