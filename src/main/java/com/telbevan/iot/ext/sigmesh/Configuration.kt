/*
 * Holds feature switches for the mesh layer, and only the nested Builder creates them because the
 * constructor is private. Each Builder setter returns the builder, so calls chain and end with
 * build(), which copies every field into a new Configuration. HeatBeatMethod maps the integer
 * heartbeatMethod to a named constant and back, and returns null when nothing matches.
 */
package com.telbevan.iot.ext.sigmesh

class Configuration private constructor(
    val sigMeshStatusEnable: Boolean = false,
    @Deprecated("use heartbeatMethod instead")
    val heartbeatSimulateEnable: Boolean = false,
    val heartbeatEnable: Boolean = true,
    val heartbeatMethod: Int = HeatBeatMethod.SIMULATED.methodId,
    val telinkOnlineStatusEnable: Boolean = true,
    val fastBindEnable: Boolean = true,
    fastProvisionEnable: Boolean = false
) {
    /**
     * This is the only property that stays writable after build(); init copies the constructor
     * argument into it, so the false initializer is always overwritten.
     */
    var fastProvisionEnable: Boolean = false

    init {
        this.fastProvisionEnable = fastProvisionEnable
    }

    enum class HeatBeatMethod(val methodId: Int) {
        GENERIC(0), SIMULATED(1);

        companion object {
            /**
             * Scans values() for the first matching methodId: 1 gives SIMULATED, 0 gives GENERIC,
             * and any other id gives null.
             */
            fun fromId(id: Int): HeatBeatMethod? {
                try {
                    for (m: HeatBeatMethod in HeatBeatMethod.values()) {
                        if (m.methodId == id) {
                            return m
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            fun fromName(name: String): HeatBeatMethod? {
                var m: HeatBeatMethod?;
                try {
                    // valueOf needs the exact constant name and throws on anything else, which the
                    // catch turns into null, so "generic" yields null.
                    m = HeatBeatMethod.valueOf(name)
                } catch (e: Exception) {
                    e.printStackTrace()
                    m = null
                }
                return m
            }
        }
    }

    data class Builder (
        var sigMeshStatusEnable: Boolean = false,
        var heartbeatSimulateEnable: Boolean = false,
        var heartbeatEnable: Boolean = true,
        var heartbeatMethod: Int = HeatBeatMethod.SIMULATED.methodId,
        var telinkOnlineStatusEnable: Boolean = true,
        var fastBindEnable: Boolean = true,
        var fastProvisionEnable: Boolean = false
    ) {
        fun sigMeshStatusEnable(sigMeshStatusEnable: Boolean) = apply { this.sigMeshStatusEnable = sigMeshStatusEnable }
        fun heartbeatSimulateEnable(heartbeatSimulateEnable: Boolean) = apply { this.heartbeatSimulateEnable = heartbeatSimulateEnable }
        fun heartbeatEnable(heartbeatEnable: Boolean) = apply { this.heartbeatEnable = heartbeatEnable }
        fun telinkOnlineStatusEnable(telinkOnlineStatusEnable: Boolean) = apply { this.telinkOnlineStatusEnable = telinkOnlineStatusEnable }
        fun fastBindEnable(fastBindEnable: Boolean) = apply { this.fastBindEnable = fastBindEnable }
        fun fastProvisionEnable(fastProvisionEnable: Boolean) = apply { this.fastProvisionEnable = fastProvisionEnable }
        fun heartbeatMethod(heartbeatMethod: Int) = apply { this.heartbeatMethod = heartbeatMethod }
        /**
         * Arguments are positional and must keep the constructor's parameter order;
         * heartbeatMethod is passed as set, with no check against HeatBeatMethod.
         */
        fun build() = Configuration(sigMeshStatusEnable, heartbeatSimulateEnable, heartbeatEnable, heartbeatMethod, telinkOnlineStatusEnable, fastBindEnable, fastProvisionEnable)
    }
}
