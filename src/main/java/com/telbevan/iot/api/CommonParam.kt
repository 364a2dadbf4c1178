/*
 * Holds options shared by commands and fills them from a map keyed by property names. build
 * changes the receiver and returns it, or returns null for a null map or a failed cast.
 */
package com.telbevan.iot.api

data class CommonParam(
    var mode: CommonMode = CommonMode.ABS,
    var changeStatusBeforehand: Boolean = true,
    var elementIndex: Int? = null,
    var deactivate: Boolean = false,
    var delay: Int? = null,
) : Param<CommonParam> {
    override fun build(map: Map<String, Any>?): CommonParam? {
        if (map == null) {
            return null
        }
        try {
            if (map.containsKey(::mode.name)) {
                // An unknown mode name throws and ends in the catch, so the call returns null.
                mode = CommonMode.valueOf(map[::mode.name] as String)
            }
            if (map.containsKey(::changeStatusBeforehand.name)) {
                val beforehand = map[::changeStatusBeforehand.name]
                // Non-Boolean values are skipped and the current value is kept, unlike mode, which
                // fails the whole build.
                if (beforehand is Boolean) {
                    changeStatusBeforehand = beforehand
                }
            }
            if (map.containsKey(::deactivate.name)) {
                val deactiv = map[::deactivate.name]
                if (deactiv is Boolean) {
                    deactivate = deactiv
                }
            }
            // elementIndex and delay are not read from the map and keep their current values.
            return this
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
