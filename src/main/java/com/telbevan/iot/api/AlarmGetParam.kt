/*
 * Fills an alarm query parameter in place from a loosely typed map.
 */
package com.telbevan.iot.api

data class AlarmGetParam(var getBy: AlarmGet = AlarmGet.All, var index: Int? = null) : Param<AlarmGetParam> {
    override fun build(map: Map<String, Any>?): AlarmGetParam? {
        map ?: return null
        // A bad cast or unknown getBy name returns null, but fields already assigned stay changed.
        return try {
            if (map.containsKey("getBy")) {
                getBy = AlarmGet.valueOf(map["getBy"] as String)
            }

            if (map.containsKey("index")) {
                index = map["index"] as Int
            }
            this
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
