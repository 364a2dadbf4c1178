/*
 * Implements ExtType with one constant whose extType code is 0xFF.
 */
package com.telbevan.iot.api

enum class AllDeviceType(override val extType : Int) : ExtType{
    ALL_DEVICE (0xFF); // 用于表示所有设备，不针对特定设备类型
}
