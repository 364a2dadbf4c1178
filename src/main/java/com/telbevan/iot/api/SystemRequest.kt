/*
 * Adds and removes callbacks for setting requests and permission requests, each callback taking
 * two strings.
 */
package com.telbevan.iot.api

interface SystemRequest {
    fun addSettingRequestListener(onRequest: (String, String) -> Unit)
    fun addPermissionRequestListener(onRequest: (String, String) -> Unit)
    fun removeSettingRequestListener(onRequest: (String, String) -> Unit)
    fun removePermissionRequestListener(onRequest: (String, String) -> Unit)
}
