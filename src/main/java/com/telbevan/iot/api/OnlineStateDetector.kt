package com.telbevan.iot.api

/**
 * 在线状态检测器
 */
interface OnlineStateDetector {

    /**
     * 在线状态检测策略
     */
    val onlineStatePolicy: OnlineStatePolicy?
}
