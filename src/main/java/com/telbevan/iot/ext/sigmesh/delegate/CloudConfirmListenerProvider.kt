/*
 * Builds a CloudConfirmListener that relays the two cloud-checked provisioning steps to
 * delegate.onCloudConfirmCallback and hands the Promise outcome back to delegate.vendorHelper.
 * Each step sends a parameter map whose action key is "confirm" or "auth". It adds productId and
 * macAddress when delegate.currentProvisionDevice and those fields are non-null. A resolved reply
 * is read from the returned map, while reject calls the matching no-argument result method.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.Promise
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.cloud.CloudConfirmListener

/**
 * 获取云端确认回调的委托类
 */
internal class CloudConfirmListenerProvider(val delegate: ProvisionerDelegate) : () -> CloudConfirmListener {

    override fun invoke(): CloudConfirmListener {

        return object : CloudConfirmListener {
            override fun onProvCloudConfirm(confirm: ByteArray, confirmKey: ByteArray, proRandom: ByteArray) {
                val params = HashMap<String, Any>()
                logd(delegate.TAG,"onProvCloudConfirm currentProvisionDevice:"+delegate.currentProvisionDevice.toString())
                params["action"] = "confirm"
                params["confirmKey"] = confirmKey
                params["proRandom"] = proRandom
                if (delegate.currentProvisionDevice != null) {
                    // productID is stored as a Long and mac as given; either key is left out when
                    // its value is null, so the receiver must handle missing keys.
                    delegate.currentProvisionDevice?.deviceInfo?.productID?.let { params["productId"] = it.toLong() }
                    delegate.currentProvisionDevice?.deviceInfo?.mac?.let { params["macAddress"] = it }
                }

                // If onCloudConfirmCallback is null, no callback runs and vendorHelper never
                // receives a result for this step.
                delegate.onCloudConfirmCallback?.invoke(params, object : Promise {
                    override fun resolve(data: Map<String, Any>) {
                        var confirm: ByteArray? = null
                        try {
                            // A missing or non-ByteArray "confirm" entry makes the cast throw; the
                            // catch leaves confirm null, and that null is still passed on below.
                            confirm = (data["confirm"] as ByteArray)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        delegate.vendorHelper.onProvCloudConfirmResult(confirm)
                    }

                    override fun reject() {
                        delegate.vendorHelper.onProvCloudConfirmResult()
                    }
                })
            }

            override fun onCloudDevConfirmCheck(confirmKey: ByteArray, devRandom: ByteArray, devConfirm: ByteArray) {
                val params = HashMap<String, Any>()
                params["action"] = "auth"
                params["confirmKey"] = confirmKey
                params["devRandom"] = devRandom
                params["devConfirm"] = devConfirm
                if (delegate.currentProvisionDevice != null) {
                    delegate.currentProvisionDevice?.deviceInfo?.productID?.let { params["productId"] = it.toLong() }
                    delegate.currentProvisionDevice?.deviceInfo?.mac?.let { params["macAddress"] = it }
                }

                delegate.onCloudConfirmCallback?.invoke(params, object : Promise {
                    override fun resolve(data: Map<String, Any>) {
                        var checkedResult: Boolean? = null
                        try {
                            checkedResult = (data["success"] as Boolean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Only true maps to 1; false, a missing key or a wrong type all give 0, so
                        // both {"success": false} and {} report 0.
                        delegate.vendorHelper.onCloudDevConfirmCheckResult(null, if (checkedResult == true) 1 else 0)
                    }

                    override fun reject() {
                        delegate.vendorHelper.onCloudDevConfirmCheckResult()
                    }
                })
            }

            override fun onGattProvisionNetInfoCallback() {

            }
        }
    }
}
