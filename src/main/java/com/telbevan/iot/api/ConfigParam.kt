/*
 * Holds mesh and factory credentials and an optional vendor id. build fills them in place from a
 * string-keyed map and returns this same instance, or null if the input is unusable.
 */
package com.telbevan.iot.api

data class ConfigParam(
    var meshName: String = "",
    var meshPassword: String = "",
    var factoryName: String? = null,
    var factoryPassword: String? = null,
    var vendorId: Int? = null
) : Param<ConfigParam> {

    override fun build(map: Map<String, Any>?): ConfigParam? {
        // A null map gives null and changes no field.
        map ?: return null
        try {
            if (map.containsKey("meshName")) {
                // An absent key keeps the current value.
                meshName = map["meshName"] as String
            }
            if (map.containsKey("meshPassword")) {
                meshPassword = map["meshPassword"] as String
            }
            if(map.containsKey("factoryName")){
                factoryName = map["factoryName"] as String
            }
            if(map.containsKey("factoryPassword")){
                factoryPassword = map["factoryPassword"] as String
            }

            if(map.containsKey("vendorId")){
                // Only a boxed Int passes this cast; a Long makes build return null.
                vendorId = map["vendorId"] as Int
            }
            return this
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after a failed cast; fields assigned before the failure keep their new values.
        return null
    }
}
