/*
 * Receives the confirm inputs that DefaultVendorHelper forwards, plus a notice when the GATT
 * network info callback fires.
 */
package com.telbevan.sigmeshlib.cloud

interface CloudConfirmListener {

    fun onCloudDevConfirmCheck(

        confirmKey: ByteArray,
        devRandom: ByteArray,
        devConfirm: ByteArray
    )

    fun onProvCloudConfirm(
        confirm: ByteArray,
        confirmKey: ByteArray,
        proRandom: ByteArray
    )

    fun onGattProvisionNetInfoCallback()
}
