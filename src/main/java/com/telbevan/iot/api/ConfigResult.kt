/*
 * Carries a configuration outcome: success flag, BSSID and device address.
 */
package com.telbevan.iot.api

import java.net.InetAddress

data class ConfigResult(
    val success: Boolean,
    val bssid: String,
    val inetAddress: InetAddress
)
