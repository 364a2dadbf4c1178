package com.telbevan.iot.api

import java.util.Locale

enum class ConnState(val state: Int) {

    IDLE(-1),
    DISCONNECTED(0),
    CONNECTED(1),
    CONNECTING(2),
    ERROR(100),
    NONE(-2);

    companion object {
        /**
         * Matches names ignoring case, using the root locale; an unknown name gives NONE
         * instead of throwing.
         */
        fun fromName(name: String): ConnState {
            return try {
                ConnState.valueOf(name.uppercase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                NONE
            }
        }

        /**
         * Unmatched codes also map to NONE.
         */
        fun fromState(state: Int): ConnState {
            ConnState.values().forEach {
                if (it.state == state) {
                    return it
                }
            }
            return NONE
        }
    }
}
