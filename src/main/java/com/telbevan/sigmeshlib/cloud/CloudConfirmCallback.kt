/*
 * Carries the asynchronous answers for the two waiting confirm hooks back to DefaultVendorHelper.
 */
package com.telbevan.sigmeshlib.cloud

interface CloudConfirmCallback {

    fun onProvCloudConfirmResult(confirm: ByteArray? = null)

    fun onCloudDevConfirmCheckResult(confirmKey: ByteArray? = null, result: Int? = 0)
}
