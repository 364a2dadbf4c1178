/*
 * Holds one scene setting and fills it in place from a map. Because every constructor parameter
 * has a default, a no-argument constructor exists, which wrap requires.
 */
package com.telbevan.iot.api

data class SceneParam(
    var op: SceneOperate? = SceneOperate.Add,
    var on: Boolean? = null,
    var brightness: Int? = null,
    var rgb: Int? = null,
    var colorTemperature: Int? = null,
) : Param<SceneParam> {
    /**
     * Copies only the keys that are present, so op stays Add when it is absent. A value of the
     * wrong type, such as a String under "on", throws and yields null.
     */
    override fun build(map: Map<String, Any>?): SceneParam? {
        if (map == null) return null
        return try {
            map.run {
                if (containsKey("op"))
                    op = (get("op") as String).let { SceneOperate.valueOf(it) }
                if (containsKey("on"))
                    on = (get("on") as Boolean)
                if (containsKey("brightness"))
                    brightness = (get("brightness") as Number).toInt()
                if (containsKey("rgb"))
                    rgb = (get("rgb") as Number).toInt()
                if (containsKey("colorTemperature"))
                    colorTemperature = (get("colorTemperature") as Number).toInt()
            }
            this
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
