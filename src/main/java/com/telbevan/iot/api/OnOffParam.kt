/*
 * Holds on/off command options and fills them from a string-keyed map. build writes into this same
 * instance and returns it, so absent keys keep their current values; a null map gives null.
 */
package com.telbevan.iot.api

data class OnOffParam(
    var delay: Int? = null,
    var changeStatusBeforehand: Boolean = true,
    var socketFlag: Int? = null,
    var usbFlag: Int? = null,
    var flag: Int? = null,
    var socketNum: Int? = null,
    var usbNum: Int? = null,
    var elementIndex: Int? = null,
    var elements: Int? = null
) : Param<OnOffParam> {

    override fun build(map: Map<String, Any>?): OnOffParam? {
        if (map == null) return null
        try {
            if (map.containsKey("delay")) {
                // A value that is not exactly an Int, such as a Long, throws here; the catch
                // returns null, but fields already set keep their new values.
                delay = map["delay"] as Int
            }

            if (map.containsKey("socketFlag")) {
                socketFlag = map["socketFlag"] as Int
            }

            if (map.containsKey("usbFlag")) {
                usbFlag = map["usbFlag"] as Int
            }

            if (map.containsKey("flag")) {
                flag = map["flag"] as Int
            }

            if (map.containsKey("socketNum")) {
                socketNum = map["socketNum"] as Int
            }
            if (map.containsKey("usbNum")) {
                usbNum = map["usbNum"] as Int
            }

            // Any Number is accepted and truncated, so 2.7 becomes 2; other types are skipped.
            if(map.containsKey("elementIndex") && map["elementIndex"] is Number) {
                elementIndex = (map["elementIndex"] as Number).toInt()
            }

            return this
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
