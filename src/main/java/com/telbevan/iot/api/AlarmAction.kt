/*
 * Maps alarm actions to Int codes and back, by code or by name, and falls back to OFF on unknown
 * input.
 */
package com.telbevan.iot.api

enum class AlarmAction(val actionInt: Int) {
    OFF(0),
    ON(1),
    SCENE(2);

    companion object {
        /**
         * Does a linear scan over the entries, so an unmatched code such as 5 returns OFF.
         */
        fun fromAction(action: Int): AlarmAction {
            AlarmAction.values().forEach {
                if (it.actionInt == action)
                    return it
            }
            return OFF
        }

        fun fromName(name: String): AlarmAction {
            return try {
                valueOf(name)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                OFF
            }

        }
    }
}
