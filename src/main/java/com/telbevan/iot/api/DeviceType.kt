/*
 * Lists device categories, each with a main code matched against a product code's high byte, an
 * optional sub-type enum class and a virtual flag. The companion resolves categories from stored
 * names and classifies them.
 */
package com.telbevan.iot.api

import java.lang.reflect.Type
import java.util.Locale

enum class DeviceType constructor(
    override val mainType: Int,
    override val extType: Type? = null,
    override val virtualDevice: Boolean = false
) : MainType {

    ALL_DEVICE(0xFF, AllDeviceType::class.java, true),

    SMART_LIGHT(-1),

    LIGHT(0x01, LightType::class.java),

    PLUG(0x02, PlugType::class.java),

    SWITCH(0x03),

    CURTAIN(0x04),

    SENSOR(0x05, SensorType::class.java),

    FAN(0x06),

    PANEL(0x07, PanelType::class.java),

    REMOTE(0x08, RemoteType::class.java),

    GATEWAY(0x09, GatewayType::class.java),

    HEATER(0x0A),

    CONVERTER(0x0B),

    DIMMER(0x0D, DimmerType::class.java),

    GROUP(-2, GroupType::class.java, true),

    SCENE(-3, SceneType::class.java, true),

    SCHEDULER(-4, SchedulerType::class.java, true),

    AUTOMATION(-5, virtualDevice = true)

    ;

    companion object {

        /**
         * Names match case-insensitively through Locale.ROOT uppercasing. A null name gives null,
         * but any unknown name falls back to SMART_LIGHT.
         */
        fun fromName(name: String?): DeviceType? {
            name ?: return null
            return try {
                valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                SMART_LIGHT
            }
        }

        /**
         * An unknown name resolves to SMART_LIGHT, which is not virtual, and null gives false, so
         * both unknown and null names count as real.
         */
        fun isRealDeviceType(typeName: String?): Boolean = !isVirtualDeviceType(typeName)

        fun isVirtualDeviceType(typeName: String?): Boolean {
            val type = fromName(typeName)
            return type != null && type.virtualDevice
        }

        fun isBleAndWifiDevice(typeName: String?, extTypeName: String?) =
            typeName == GATEWAY.name || isDualModeDevice(typeName, extTypeName)

        fun isDualModeDevice(typeName: String?, extTypeName: String?): Boolean {
            // Comparison is exact and case-sensitive, unlike fromName; only PLUG with DM_PLUG and
            // LIGHT with DM_DIM qualify.
            return if (typeName == PLUG.name) {
                extTypeName == PlugType.DM_PLUG.name
            } else typeName == LIGHT.name && extTypeName == LightType.DM_DIM.name
        }

    }
}
