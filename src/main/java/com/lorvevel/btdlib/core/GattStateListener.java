package com.lorvevel.btdlib.core;

import android.bluetooth.BluetoothGatt;

/**
 * LorvevelLink calls onGattConnected, onGattDisconnected and onNewMtu on these listeners.
 */
public interface GattStateListener {
	public void onGattConnected(BluetoothGatt gatt);
	public void onGattDisconnected(BluetoothGatt gatt);
	public void onNewMtu(int mtu);
	public void onRequestMtuChangeStatus(boolean status);
	public void onMeshProvisionServiceFound();
	public void onMeshProxyServiceFound();
}
