// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a scanned device waiting for provisioning.
package com.telink.sig.mesh.ble;

import android.bluetooth.BluetoothDevice;

public class UnprovisionedDevice {

    public transient BluetoothDevice device;
    public byte[] scanRecord;
    public int unicastAddress;

    public UnprovisionedDevice(AdvertisingDevice advertisingDevice, int unicastAddress) {
        this.device = advertisingDevice.device;
        this.scanRecord = advertisingDevice.scanRecord;
        this.unicastAddress = unicastAddress;
    }
}
