/*
 * Decodes a 16-bit product code: the high byte picks a DeviceType by mainType, and the low byte
 * picks an entry of that category's sub-type enum by extType. extTypeFrom and extTypeNameFrom
 * reuse deviceTypeFrom unless a DeviceType is passed in. They then dispatch on the category's
 * extType class, returning the matching entry's class or its name, or null on any failure.
 */
package com.telbevan.iot.api

import java.lang.reflect.Type

/**
 * getting [DeviceType], [Type] by Hex code [Int]
 */

fun high(i: Int) = (i and 0xFF00).shr(8)

/**
 * Example: 0x0102 gives high 0x01 and low 0x02, so deviceTypeFrom yields LIGHT and the sub-type
 * lookup searches LightType for extType 0x02.
 */
fun low(i: Int) = i and 0xFF

/**
 * getting a [DeviceType]
 * [productUUID] at index of 1
 */
fun deviceTypeFrom(productUUID: Int): DeviceType? {
    return try {
        // high() always lies in 0..255, so entries with negative mainType (SMART_LIGHT, GROUP,
        // SCENE, SCHEDULER, AUTOMATION) are never found here, while 0xFF gives ALL_DEVICE.
        DeviceType.values().find { it.mainType == high(productUUID) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


/**
 * extType as [Type] associated with [deviceType]
 * [productUUID] at index of 0
 */
fun extTypeFrom(deviceType: DeviceType? = null, productUUID: Int): Type? {
    return try {
        // A passed deviceType overrides the high byte, and only the low byte of productUUID is
        // used.
        val device = deviceType ?: com.telbevan.iot.api.deviceTypeFrom(productUUID)
        device?.extType?.let { extType ->
            val extHexInt = low(productUUID)
            // GroupType, SceneType and SchedulerType have no branch, so those categories give
            // null, as do categories without extType.
            when (extType) {
                // If no entry matches, !! throws, and the catch below turns that into a null
                // result.
                AllDeviceType::class.java -> AllDeviceType
                    .values().find { it.extType == extHexInt }!!.javaClass

                LightType::class.java -> LightType
                    .values().find { it.extType == extHexInt }!!.javaClass

                SensorType::class.java -> SensorType
                    .values().find { it.extType == extHexInt }!!.javaClass

                DimmerType::class.java -> DimmerType
                    .values().find { it.extType == extHexInt }!!.javaClass

                PanelType::class.java -> PanelType
                    .values().find { it.extType == extHexInt }!!.javaClass

                RemoteType::class.java -> RemoteType
                    .values().find { it.extType == extHexInt }!!.javaClass

                GatewayType::class.java -> GatewayType
                    .values().find { it.extType == extHexInt }!!.javaClass

                PlugType::class.java -> PlugType
                    .values().find { it.extType == extHexInt }!!.javaClass

                else -> null
            }

        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Extended type name as [String] associated with [deviceType]
 * [productUUID] at index of 0
 */
fun extTypeNameFrom(deviceType: DeviceType? = null, productUUID: Int): String? {
    return try {
        val device = deviceType ?: com.telbevan.iot.api.deviceTypeFrom(productUUID)
        device?.extType?.let { extType ->
            val extHexInt = low(productUUID)
            when (extType) {
                // Unlike extTypeFrom, a miss gives null through ?. and throws nothing.
                AllDeviceType::class.java -> AllDeviceType
                    .values().find { it.extType == extHexInt }?.name

                LightType::class.java -> LightType
                    .values().find { it.extType == extHexInt }?.name

                SensorType::class.java -> SensorType
                    .values().find { it.extType == extHexInt }?.name

                DimmerType::class.java -> DimmerType
                    .values().find { it.extType == extHexInt }?.name

                PanelType::class.java -> PanelType
                    .values().find { it.extType == extHexInt }?.name

                RemoteType::class.java -> RemoteType
                    .values().find { it.extType == extHexInt }?.name

                GatewayType::class.java -> GatewayType
                    .values().find { it.extType == extHexInt }?.name

                PlugType::class.java -> PlugType
                    .values().find { it.extType == extHexInt }?.name

                else -> null
            }

        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
