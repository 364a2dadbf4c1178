/*
 * Contract for sending one named command with its parameters to several devices in one call, with
 * optional callbacks for results and for the end of the run.
 */
package com.telbevan.iot.api

interface CompatController {
    /**
     * [data]: {
     *     "deviceIds":["id1","id2"],
     *     "command":"BrightnessAbsolute",
     *     "param":{
     *          "CommonParam": {
     *              "mode":"ABS",
     *              "changeStatusBeforehand":true,
     *              "elementIndex":0,
     *              "deactivate":false,
     *              "delay":0
     *          },
     *          "brightness":50
     *     }
     * }
     *
     */
    fun compatControl(
        data: Map<String, Any?>,
        onResult: ((List<String>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )
}
