/*
 * Holds colour settings as hue, saturation and lightness, and fills them from a loosely typed map
 * whose keys are the property names themselves. build changes the receiver in place and returns
 * it, or returns null for a null map or a value of the wrong type.
 */
package com.telbevan.iot.api

data class ColorParam(
    var mode: ColorMode = ColorMode.RGB,
    var changeStatusBeforehand: Boolean = true,
    var hue: Int = 0,
    var saturation: Int = 0,
    var lightness: Int = 0,
    var autoTransformEnable: Boolean = true,
    var transitionTime: Int = 0,
    var delay: Int = 0
) : Param<ColorParam> {
    override fun build(map: Map<String, Any>?): ColorParam? {
        if (map == null) {
            return null
        }
        try {
            if (map.containsKey(::mode.name)) {
                // An unknown mode name makes valueOf throw, which the catch below turns into null.
                mode = ColorMode.valueOf(map[::mode.name] as String)
            }
            if (map.containsKey(::hue.name)) {
                // Any Number is accepted and truncated toward zero, so 12.7 becomes 12.
                hue = (map[::hue.name] as Number).toInt()
            }
            if (map.containsKey(::saturation.name)) {
                saturation = (map[::saturation.name] as Number).toInt()
            }
            if (map.containsKey(::lightness.name)) {
                lightness = (map[::lightness.name] as Number).toInt()
            }
            if (map.containsKey(::autoTransformEnable.name)) {
                autoTransformEnable = (map[::autoTransformEnable.name] as Boolean)
            }
            return this
        } catch (e: Exception) {
            // Fields assigned before the failing key stay changed even though null is returned.
            e.printStackTrace()
        }

        return null
    }
}
