/*
 * Enumerates gateway kinds, each carrying the integer extType that ExtType requires; ALL_GATEWAY's
 * 0xFF stands for all gateways.
 */
package com.telbevan.iot.api

enum class GatewayType(override val extType: Int) : ExtType {
    /**
     * 所有网关
     */
    ALL_GATEWAY(0xFF),

    /**
     * 网关
     */
    GATEWAY(0x01),

    /**
     * 插座网关
     */
    PLUG_GATEWAY(0x02),

    /**
     * 透传网关
     */
    TRANSPARENT_GATEWAY(0x03),

    /**
     * 双模网关
     */
    DM_GATEWAY(0x04),

    /**
     * ZMC002网关
     */
    ZMC002(0xC1)
}
