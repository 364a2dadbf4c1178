/*
 * Dimmer sub-types; DIMMER devices (main code 0x0D) select one by low byte.
 */
package com.telbevan.iot.api

enum class DimmerType(override val extType: Int) : ExtType {

    DIMMER(0x01),

    RADAR_LIGHT_SENSOR(0x02),

    PIR_LIGHT_DIMMER(0x03)

}
