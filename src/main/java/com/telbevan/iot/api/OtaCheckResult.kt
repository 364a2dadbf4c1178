/*
 * Immutable result of an OTA check for one device session; description, url and forceOta may be
 * null.
 */
package com.telbevan.iot.api

data class OtaCheckResult(
    val deviceId: String,
    val sessionId: String,
    val newVersion: String,
    val description: String? = null,
    val url: String? = null,
    val forceOta: Boolean? = null
)
