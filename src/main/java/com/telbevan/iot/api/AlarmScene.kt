/*
 * Names an alarm scene by type, with an optional parameter.
 */
package com.telbevan.iot.api

data class AlarmScene(var type: String, var param: AlarmSceneParam? = null, var name: String)
