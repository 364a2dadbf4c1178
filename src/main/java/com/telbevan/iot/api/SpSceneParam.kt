/*
 * Holds a scene mode and sub-mode, each as an enum and as an Int, and fills them in place from a
 * key-value map through build.
 */
package com.telbevan.iot.api

data class SpSceneParam(var mode: SpSceneMode? = null,
                        var modeInt: Int? = null,
                        var subMode: SpSceneSubMode? = null,
                        var subModeInt: Int? = null

) : Param<SpSceneParam> {
    /**
     * Overwrites only fields whose key is present and returns this same instance; null input, an
     * unknown enum name or a wrongly typed value returns null, and fields set before that failure
     * stay changed.
     */
    override fun build(data: Map<String,Any>?): SpSceneParam?{
        if (data == null){
            return null
        }
        try {
            if (data.containsKey("mode")) {

                mode = SpSceneMode.valueOf(data["mode"] as String)
            }
            if (data.containsKey("modeInt")) {
                modeInt = data["modeInt"] as Int
            }
            if (data.containsKey("subMode")) {
                subMode = SpSceneSubMode.valueOf(data["subMode"] as String)
            }
            if (data.containsKey("subModeInt")){
                subModeInt = data["subModeInt"] as Int
            }
            return this
        }catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
