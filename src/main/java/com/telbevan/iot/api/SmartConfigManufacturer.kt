package com.telbevan.iot.api

/**
 * 智能配网厂商
 */
enum class SmartConfigManufacturer(val intValue: Int) {
    /**
     * The code is set on each entry, so reordering entries keeps it unchanged.
     */
    RealTek(0), // 瑞昱
    ESP(1) // 乐鑫
}
