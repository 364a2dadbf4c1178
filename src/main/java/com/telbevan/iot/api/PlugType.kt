/*
 * Lists plug kinds, each carrying its integer extType code.
 */
package com.telbevan.iot.api

enum class PlugType(override val extType: Int) : ExtType {
    ALL_PLUG(0xFF),
    PLUG(0x01),
    DOUBLE_SOCKET(0x02),
    DOUBLE_SOCKET_SW(0xFE),
    DM_PLUG(0x11)
}
