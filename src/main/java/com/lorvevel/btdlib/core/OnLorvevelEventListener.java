package com.lorvevel.btdlib.core;

import android.bluetooth.BluetoothGatt;

/**
 * Events of one LorvevelLink: the GATT connection and MTU, and the OTA manager's working-area
 * report, programming progress and errors. Called on the GATT callback thread.
 */
public interface OnLorvevelEventListener {
	public void OnGattConnected(BluetoothGatt gatt);
	public void OnGattDisconnected(BluetoothGatt gatt);
	public void OnRequestMtuChangeStatus(boolean status);
	public void OnNewMtu(int mtu);
	/**
	 * The device's status: current working area ("1" or "2"; "" when the status could not be read),
	 * each area's revision and whether it holds valid code.
	 */
	public void OnWorkingAreaStatus(String curWorkingArea, String area1Rev, boolean area1Sat, String area2Rev, boolean area2Sat);
	/**
	 * Programming progress as a fraction from 0 to 1 of the firmware bytes the device has
	 * acknowledged.
	 */
	public void OnUpdateProgrammingProgress(float progress);
	public void OnWorkingAreaChanged();
	public void OnHandleBootCodeNotMatching();
	public void OnHandleCodeAreaAddrNotMatching();
	public void OnHandleOtaDisabled();
	public void OnBinFileParseException();
}
