/*
 * Lists remote kinds with their extType codes. fromName upper-cases the name with Locale.ROOT, so
 * "remote2" gives REMOTE2, and returns null when no constant matches.
 */
package com.telbevan.iot.api

import java.util.Locale

enum class RemoteType(override val extType: Int) : ExtType {
    ALL_REMOTE(0xFF),
    REMOTE(0x01),
    REMOTE2(0x02),
    ZMC001(0xC1);

    companion object {
        fun fromName(name: String): ExtType? =
            try {
                RemoteType.valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                null
            }
    }
}
