package com.telbevan.iot.ext.sigmesh.utils

import android.os.Build

/**
 * Phone ROM checks.
 */
object RomUtil {
    /**
     * Huawei's EMUI: a Huawei/Honor maker, or an EMUI version in the build's display string.
     */
    fun isEmui(): Boolean {
        val manufacturer = Build.MANUFACTURER ?: ""
        val display = Build.DISPLAY ?: ""
        return manufacturer.equals("HUAWEI", ignoreCase = true) ||
                manufacturer.equals("HONOR", ignoreCase = true) ||
                display.contains("EMUI", ignoreCase = true)
    }
}
