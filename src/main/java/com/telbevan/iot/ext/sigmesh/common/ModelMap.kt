package com.telbevan.iot.ext.sigmesh.common

/**
 * 设备芯片型号（设备UUID中 productId 的第4个字节），决定快速绑定数据与OTA方案
 */
enum class ModelMap(val id: Int, val vendor: ModelVendor) {
    /**
     * Unknown or missing model: handled like a Telink chip by the OTA and fast-bind lookups.
     */
    UNKNOWN(0x00, ModelVendor.NONE),
    TELINK8269(0x01, ModelVendor.TELINK),
    TELINK8258(0x02, ModelVendor.TELINK),
    AB7581(0x03, ModelVendor.LORVEVEL),
    AB1611(0x04, ModelVendor.LORVEVEL),
    AW7698(0x05, ModelVendor.LORVEVEL);

    companion object {
        /**
         * Exact name (as stored in DeviceInfoBean.hwModel); null or unknown names give UNKNOWN.
         */
        fun fromName(name: String?): ModelMap {
            return values().find { it.name == name } ?: UNKNOWN
        }

        /**
         * The byte is read unsigned; an unknown id gives UNKNOWN.
         */
        fun fromId(id: Byte): ModelMap {
            val value = id.toInt() and 0xFF
            return values().find { it.id == value } ?: UNKNOWN
        }
    }
}
