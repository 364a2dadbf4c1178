package com.telbevan.iot.api

/**
 * 自定义的私有设备过滤规则
 */
interface PrivateDeviceFilter {
    /**
     * 过滤
     *
     * @param device 设备类型对象
     * @return 非null 用device替换原始的对象，为 被过滤掉（即 Any?）
     */
    fun filter(device: Any?): Any?
}
