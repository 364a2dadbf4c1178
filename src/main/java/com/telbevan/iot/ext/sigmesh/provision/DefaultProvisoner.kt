/*
 * Runs provisioning and key binding of a mesh device through SigMeshBasic, using key material
 * fixed at construction. startProvision hands over the net key, its index, the IV update flag and
 * the IV index along with the caller's unicast address. startKeyBind sends the app key with its
 * index plus the net key index. Each call stores its callback in its own field, replacing the one
 * held before.
 */
package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.api.IProvisioner
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.ble.UnprovisionedDevice
import com.telink.sig.mesh.model.DeviceInfo

class DefaultProvisoner(
    private val netKey: ByteArray,
    private val netKeyIndex: Int,
    private val appKey: ByteArray,
    private val appKeyIndex: Int,
    private val ivUpdateFlag: Byte,
    private val ivIndex: Int,
    private val address: Int) : IProvisioner<UnprovisionedDevice, DeviceInfo> {


    private val TAG = "DefaultProvisoner"

    /**
     * Refers to the SigMeshBasic object, through which both operations run.
     */
    private val sigMeshBasic by lazy {
        SigMeshBasic
    }

    /**
     * Overwritten by every startProvision call, so only the latest callback is held; the default
     * does nothing.
     */
    private var onProvisonResult: (DeviceInfo, Int) -> Unit = { _, _ ->
    }

    private var onKeyBindResult: (DeviceInfo, Int) -> Unit = { _, _ ->
    }

    override fun startProvision(
        device: UnprovisionedDevice,
        unicastAddress: Int,
        onResult: (DeviceInfo, Int) -> Unit
    ) {
        onProvisonResult = onResult
        // The address passed here is unicastAddress, not the constructor value.
        sigMeshBasic.startProvision(device,netKey,netKeyIndex,ivUpdateFlag, ivIndex, unicastAddress)
    }

    override fun startKeyBind(device: DeviceInfo,onResult: (DeviceInfo, Int) -> Unit) {
        onKeyBindResult = onResult
        logd(TAG,"startKeyBind device:$device ")
        // Key binding needs the app key and its index as well as the net key index, not the net
        // key itself.
        sigMeshBasic.startKeyBind(device,appKey,appKeyIndex, netKeyIndex)
    }
}
