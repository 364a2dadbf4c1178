package com.telbevan.iot.api

import java.lang.reflect.Type

/**
 * 网络模块与设备模型主类型
 * */
interface MainType
{
    /**
     * 主类型
     * */
    val mainType: Int
    /**
     * 扩展类型
     * */
    val extType: Type?

    /**
     * 是否是虚拟设备（用于向云端确认一个设备是否应该上报为虚拟设备）
     * */
    val virtualDevice: Boolean
}
