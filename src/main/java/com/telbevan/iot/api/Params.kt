/*
 * Creates an instance of the reified Param type through its public no-argument constructor, then
 * fills it from the map; any exception is printed and gives null.
 */
package com.telbevan.iot.api

import android.util.Log

inline fun <reified T : Param<T>> wrap(map: Map<String, Any>?): T? {
    Log.d("wrap", "name:" + T::class.java.name)
    return try {
        Class.forName(T::class.java.name).getConstructor().run {
            isAccessible = true
            (newInstance() as T).build(map)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
