/*
 * Enumerates sensor kinds with their extType codes: ALL_SENSOR uses 0xFF, and the others run 0x01
 * to 0x0A.
 */
package com.telbevan.iot.api

enum class SensorType(override val extType: Int) : ExtType {
    ALL_SENSOR(0xFF),
    LIGHT_SENSOR(0x01),
    SMOKE_DETECTOR(0x02),
    CO2(0x03),

    DOORSENSOR(0x04),
    DOORBELL(0x05),
    SENSIRION(0x06),
    LEAKAGE_DETECTOR(0x07),
    PIR_SENSOR(0x08),
    PIR_LIGHT_SENSOR(0x09),
    RADAR_SENSOR(0x0A)
}
