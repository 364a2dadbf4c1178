/*
 * Provisions a mesh device and binds its app key through the shared SigMeshBasic object, using the
 * network, key and IV values fixed at construction. Each start call stores its callback, replacing
 * the one stored by the previous call, and then hands the device to SigMeshBasic. Key binding
 * works on a DeviceInfo rather than the raw scanned device.
 */
package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.api.IProvisioner
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.ble.UnprovisionedDevice
import com.telink.sig.mesh.model.DeviceInfo

class FastBindProvisoner(
        private val netKey: ByteArray,
        private val netKeyIndex: Int,
        private val appKey: ByteArray,
        private val appKeyIndex: Int,
        private val ivUpdateFlag: Byte,
        private val ivIndex: Int,
        private val address: Int
) : IProvisioner<UnprovisionedDevice, DeviceInfo> {

    private val TAG: String = "FastBindProvisoner"
    /**
     * The lazy block only returns the SigMeshBasic object, so every instance uses the same one.
     */
    private val sigMeshBasic: SigMeshBasic by lazy {
        SigMeshBasic
    }

    private var onProvisonResult: (DeviceInfo, Int) -> Unit = { _, _ -> }
    private var onKeyBindResult: (DeviceInfo, Int) -> Unit = { _, _ -> }

    override fun startProvision(device: UnprovisionedDevice, unicastAddress: Int, onResult: (DeviceInfo, Int) -> Unit) {
        onProvisonResult = onResult
        sigMeshBasic.startProvision(device, netKey, netKeyIndex, ivUpdateFlag, ivIndex, unicastAddress)
    }

    override fun startKeyBind(device: DeviceInfo, onResult: (DeviceInfo, Int) -> Unit) {
        onKeyBindResult = onResult
        logd(TAG, "startKeyBind device:${device}")
        // The app key is bound under netKeyIndex, the same network key index that provisioning
        // used.
        sigMeshBasic.startKeyBind(device, appKey, appKeyIndex, netKeyIndex, null, true)
    }
}
