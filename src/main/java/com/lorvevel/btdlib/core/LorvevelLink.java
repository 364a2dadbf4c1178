/*
 * Wraps one Android GATT connection. connect opens it, the callback object reacts to connection,
 * discovery, write, notification and MTU events, and a worker thread finds the OTA and mesh
 * characteristics and enables their notifications. Mesh provisioning and proxy writes share one
 * FIFO queue, so only the head is in flight; onCharacteristicWrite removes it and sends the next.
 * The first notification on the OTA response characteristic creates a LorvevelOtaMgr, which gets
 * every later notification and is dropped on disconnect or reconnect. Events go to the single
 * OnLorvevelEventListener and to the named listeners held by GattStateListenerMgr.
 */
package com.lorvevel.btdlib.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.lorvevel.btdlib.constant.LorvevelOtaCmd;
import com.lorvevel.btdlib.constant.ProductFlag;
import com.google.common.io.BaseEncoding;

import java.util.LinkedList;
import java.util.List;

public class LorvevelLink {
	private static final String TAG = "LorvevelLink";

	Context mCtx;
	private Handler mHandler;
	OnLorvevelEventListener mOnLorvevelEventListener;
	private GattStateListenerMgr mGattStateListenerMgr;
	/**
	 * Holds pending mesh writes. The head is the write handed to the stack, and the others wait
	 * for its onCharacteristicWrite. Code touches the list only while synchronized on the list
	 * itself.
	 */
	private LinkedList<CHARC_DATA> mCharcWriteQueue;
	
	/**
	 * Set true on STATE_CONNECTED and false by close and connect. writeCharacteristic refuses to
	 * write while it is false.
	 */
	private boolean mIsConnected = false;
	private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_BALANCED; // default value
	/**
	 * 23 is the default ATT MTU in BLE. mMTU keeps this value until onMtuChanged reports a
	 * negotiated one.
	 */
	private final static int ORIGIN_MTU = 23;
	private final static int LORVEVEL_1600_MTU = 115 ;
	/**
	 * Passed to the OTA manager as its maximum command data length, both when the manager is
	 * created and on every MTU change.
	 */
	private int mMTU = ORIGIN_MTU;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	private BluetoothGattCharacteristic mOtaWriteCharc;
	private BluetoothGattCharacteristic mMeshProvisionWriteCharc;
	private BluetoothGattCharacteristic mMeshProxyWriteCharc;

	/**
	 * Created from the first OTA response notification. While it is null, the public working-area
	 * and file-name setters do nothing.
	 */
	private LorvevelOtaMgr mLorvevelOtaMgr;
	
	/**
	 * Kept so that firmware set before the OTA manager exists is handed to the manager when it is
	 * created.
	 */
	private byte[] firmwareData = null;




	/**
	 * One write-queue entry: a target characteristic and the bytes to write to it.
	 */
	class CHARC_DATA {
		public BluetoothGattCharacteristic mCharc;
		public byte[] mData;
		public CHARC_DATA(BluetoothGattCharacteristic charc,byte[] data){
			mCharc = charc;
			mData =data;
		}
	}

	/**
	 * Result of a service search. A flag is true only when its service had the write
	 * characteristic and a notify characteristic whose notification was enabled.
	 */
	class SUPPORTED_SERVICE{
		boolean OTA;
		boolean MeshProvision;
		boolean MeshProxy;
	}
	
	/**
	 * Throws IllegalArgumentException on a null context or listener. The no-argument Handler binds
	 * to the calling thread's Looper, so the constructor must run on a thread that has one.
	 */
	public LorvevelLink(Context ctx, OnLorvevelEventListener listener) {
		if(ctx == null || listener == null) {
			throw new IllegalArgumentException("args can't be null");
		}
		Log.d(TAG, "ver.:" + "1.0");
		mCtx = ctx;
		mOnLorvevelEventListener = listener;
		mHandler = new Handler();
		mCharcWriteQueue = new LinkedList<CHARC_DATA>();
		mGattStateListenerMgr = new GattStateListenerMgr();
	}

	/**
	 * Read only when a connection reaches STATE_CONNECTED, so a change applies from the next
	 * connection on.
	 */
	public void setConnectionPriority(final int priority) {
		connectionPriority = priority;
	}

	public void addGattStateListener(String name, GattStateListener listener) {
		mGattStateListenerMgr.addListener(name, listener);
	}

	public void removeGattStateListener(String name) {
		mGattStateListenerMgr.removeListener(name);
	}

	/**
	 * Both working-area calls are ignored until an OTA manager exists.
	 */
	public void changeWorkingArea(int area) {
		if(mLorvevelOtaMgr == null) {
			return;
		}
		mLorvevelOtaMgr.changeWorkingArea(area);
	}
	
	public void updateWorkingArea(int area) {
		if(mLorvevelOtaMgr == null) {
			return;
		}
		mLorvevelOtaMgr.updateWorkingArea(area);
	}
	
	public void setOtaBinFileName(String fileName) {
		if(mLorvevelOtaMgr != null) {
			mLorvevelOtaMgr.setOtaBinFileName(fileName);
		}
	}

	/**
	 * Stored even with no OTA manager, so a manager created later receives the same array.
	 */
	public void setFirmwareData(byte[] data) {
		Log.d(TAG, "setFirmwareData ");
		this.firmwareData = data;
		if(mLorvevelOtaMgr != null) {
			mLorvevelOtaMgr.setFirmwareData(data);
		}
	}


	/**
	 * Sets a static flag, so it affects every LorvevelLink instance, not just this one.
	 */
	public void setBuildFor161X(boolean enabled) {
		ProductFlag.BuildFor161X = enabled;
	}

	public boolean isConnected() {
		return mIsConnected;
	}
	
	/**
	 * Returns false without writing when disconnected or when the characteristic was never found;
	 * otherwise returns what the stack's writeCharacteristic returns. Being synchronized on this
	 * instance, no other write can replace the value set on the characteristic before it is
	 * written.
	 */
	private synchronized boolean writeCharacteristic(BluetoothGattCharacteristic ch, byte[] data) {
		if(!mIsConnected) {
			return false;
		}
		if(ch == null){
			return false;
		}
		ch.setValue(data);
		return mBluetoothGatt.writeCharacteristic(ch);
	}
	
	/**
	 * OTA writes bypass the queue and go out at once, and the result is discarded.
	 */
	void writeOtaCharacteristic(byte[] data) {
		writeCharacteristic(mOtaWriteCharc, data);
	}
	
	/**
	 * Appends to the queue and writes at once only when the new entry is the sole one; otherwise
	 * onCharacteristicWrite sends it later. If that immediate write is refused, the entry is
	 * removed so it cannot block the queue.
	 */
	void writeMeshProvisionCharacteristic(byte[] data) {
		synchronized (mCharcWriteQueue) {
			mCharcWriteQueue.add(new CHARC_DATA(mMeshProvisionWriteCharc, data));
			if (mCharcWriteQueue.size() == 1) {
				boolean w = writeCharacteristic(mMeshProvisionWriteCharc, data);
				Log.d(TAG, "writeMeshProvisionCharacteristic ret = " + w);
				if (!w) {
					mCharcWriteQueue.removeFirst();
				}
			}
		}
	}
	
	/**
	 * Queues like the provisioning write, but to the proxy characteristic. Both kinds share one
	 * queue, so they go out in call order.
	 */
	void writeMeshProxyCharacteristic(byte[] data) {
		synchronized (mCharcWriteQueue) {
			mCharcWriteQueue.add(new CHARC_DATA(mMeshProxyWriteCharc, data));
			if (mCharcWriteQueue.size() == 1){
				boolean w = writeCharacteristic(mMeshProxyWriteCharc, data);
				Log.d(TAG, "writeMeshProxyCharacteristic ret = " + w);
				if (!w) {
					mCharcWriteQueue.removeFirst();
				}
			}
		}
	}


	/**
	 * Returning true means only that connectGatt was called; the outcome arrives in
	 * onConnectionStateChange. Any earlier connection is torn down first.
	 */
	public boolean connect(String deviceAddress) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		if (mBluetoothGatt != null) {
			// disconnect first.
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			mIsConnected = false;
			mLorvevelOtaMgr = null; // close() stops the disconnect callback that would drop it
			// Gives the stack 100 ms between closing the old connection and opening the new one.
			SystemClock.sleep(100);
		}

		// Pending writes belong to the old connection and are dropped.
		mCharcWriteQueue.clear();
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// From Android M the four-argument overload is used. Its last argument, 2, is
		// BluetoothDevice.TRANSPORT_LE, which forces a BLE link.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mBluetoothGatt = device.connectGatt(mCtx, false, mGattCallback, 2);
		} else {
			mBluetoothGatt = device.connectGatt(mCtx, false, mGattCallback);
		}
		Log.d(TAG, "Trying to create a new connection.");
		return true;
	}

	/**
	 * Only requests the disconnect. Cleanup happens in the STATE_DISCONNECTED callback, which
	 * calls close().
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (mBluetoothGatt == null) {
			Log.w(TAG, "Bluetooth Gatt is not connected");
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * A second call only clears mIsConnected, because mBluetoothGatt is null after the first.
	 */
	public void close() {
		mIsConnected = false;
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	/**
	 * requestMtu exists only from Lollipop. Below that, or with no GATT handle, the call does
	 * nothing. The result arrives in onMtuChanged.
	 */
	public void requestChangeMtu(int mtu) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.d(TAG,"requestMtu="+mtu);
			if(mBluetoothGatt != null){
				mBluetoothGatt.requestMtu(mtu);
			}
		}
	}

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server., start discovery");
				mIsConnected = true;
				// Discovery starts at once, and its result arrives in onServicesDiscovered.
				mBluetoothGatt.discoverServices();
				mOnLorvevelEventListener.OnGattConnected(gatt);
				mGattStateListenerMgr.onGattConnected(gatt);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Applies the priority set through setConnectionPriority, which is BALANCED by
					// default.
					gatt.requestConnectionPriority(connectionPriority);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server.");
				// close() releases the handle and clears mIsConnected. Dropping the OTA manager
				// makes the next connection build a new one from its first notification.
				close();
				mLorvevelOtaMgr=null;
				mOnLorvevelEventListener.OnGattDisconnected(gatt);
				mGattStateListenerMgr.onGattDisconnected(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i(TAG, "onServicesDiscovered status: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The search runs on its own thread because enabling each notification sleeps a
				// second, and the OTA branch sleeps again before writing.
				new SearchLorvevelServiceThread(gatt.getServices()).start();
			}
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A completed write of the queue head removes it, then the next queued write is sent.
			super.onCharacteristicWrite(gatt, characteristic, status);
			synchronized (mCharcWriteQueue) {
				// Only a completion on the head's characteristic moves the queue on; completions
				// for other characteristics leave it as is. The head is removed whatever the
				// status.
				if(mCharcWriteQueue.size()>0 && mCharcWriteQueue.peekFirst().mCharc == characteristic){
					mCharcWriteQueue.removeFirst();
					// Entries whose write is refused are dropped and the next is tried, until one
					// write is in flight or the queue is empty.
					while (mCharcWriteQueue.size() > 0) {
						CHARC_DATA d = mCharcWriteQueue.peekFirst();
						if (writeCharacteristic(d.mCharc, d.mData)) {
							break;
						}
						mCharcWriteQueue.removeFirst();
					}
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			String charc=characteristic.getUuid().toString();
			Log.d(TAG, "notifi charc.:" + charc + ";get value: "+ BaseEncoding.base16().encode(data));
			// Only notifications on the OTA response characteristic are handled; all others are
			// just logged.
			if (charc.equalsIgnoreCase("4169726F-6861-4446-5543-6D6452657370")) {
				if (mLorvevelOtaMgr == null) {
					// The first OTA notification goes to the constructor and then also to
					// handleCharcChanged below.
					mLorvevelOtaMgr = new LorvevelOtaMgr(LorvevelLink.this, data);
					mLorvevelOtaMgr.setCmdMaxDataLength(mMTU);
					if(firmwareData != null){
						mLorvevelOtaMgr.setFirmwareData(firmwareData);
					}

					String workingArea = mLorvevelOtaMgr.getWorkingArea();
					String areaVer1 = mLorvevelOtaMgr.getArea1Rev();
					String areaVer2 = mLorvevelOtaMgr.getArea2Rev();
					boolean areaStatus1 = mLorvevelOtaMgr.getArea1Stat();
					boolean areaStatus2 = mLorvevelOtaMgr.getArea2Stat();
					// The larger MTU is requested only when the OTA manager is created. The
					// callback thread then sleeps one second before reporting the working-area
					// status.
					requestChangeMtu(LORVEVEL_1600_MTU);
					SystemClock.sleep(1000);

					mOnLorvevelEventListener.OnWorkingAreaStatus(workingArea, areaVer1, areaStatus1, areaVer2, areaStatus2);
				}
				if (mLorvevelOtaMgr != null) {
					mLorvevelOtaMgr.handleCharcChanged(data);
				}
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			Log.i(TAG, "onMtuChanged, mtu: " + mtu + ", status: " + status);
			// The MTU is stored whatever the status, then forwarded to the OTA manager and to both
			// kinds of listener.
			mMTU = mtu;
			if (mLorvevelOtaMgr != null) {
				mLorvevelOtaMgr.setCmdMaxDataLength(mMTU);
			}
			mOnLorvevelEventListener.OnNewMtu(mMTU);
			mGattStateListenerMgr.onNewMtu(mMTU);
		}
	};
	
	/**
	 * Holds the discovered services. run finds the characteristics and enables notifications,
	 * then, when OTA is found, waits a second and sends CMD_READ_STATUS. The reply arrives as the
	 * first OTA notification, which creates the OTA manager.
	 */
	class SearchLorvevelServiceThread extends Thread {
		final List<BluetoothGattService> mmGattServices;

		public SearchLorvevelServiceThread(List<BluetoothGattService> gattServices) {
			mmGattServices = gattServices;
		}

		public void run() {
			try {
				Log.i(TAG, "findOTAServiceCharc...");
				SUPPORTED_SERVICE supportedService = findOTAServiceCharc(mmGattServices);
				Log.d(TAG, "isOtaSupported: " + supportedService.OTA);
				SUPPORTED_SERVICE meshService = findMeshServiceCharc(mmGattServices);
				Log.d(TAG, "isMeshProvisionSupported: " + meshService.MeshProvision + ", isMeshProxySupported: " + meshService.MeshProxy);
				if (supportedService.OTA == true) {
					SystemClock.sleep(1000);
					writeCharacteristic(mOtaWriteCharc, LorvevelOtaCmd.CMD_READ_STATUS);
				}
			} catch (Exception e) {
				Log.e(TAG, "SearchLorvevelServiceThread failed", e);
			}
		}

		/**
		 * Only services with the OTA service UUID are examined. The write characteristic is stored
		 * in mOtaWriteCharc, and the response characteristic gets notifications enabled. If
		 * several services match, the last one sets the flag.
		 */
		private SUPPORTED_SERVICE findOTAServiceCharc(List<BluetoothGattService> gattServices) {
			SUPPORTED_SERVICE ret= new SUPPORTED_SERVICE();
			for (BluetoothGattService gattService : gattServices) {
				if (false == gattService.getUuid().toString().equalsIgnoreCase("4169726F-6861-4446-5553-657276696365")) {
					continue;
				}
				boolean isWriteOk = false;
				boolean isNotifyOk = false;
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equalsIgnoreCase("4169726F-6861-4446-5543-6F6D6D616E64")) {
						mOtaWriteCharc = gattCharacteristic;
						isWriteOk = true;
					} else if (uuid.equalsIgnoreCase("4169726F-6861-4446-5543-6D6452657370")) {
						if (true == setCharacteristicNotification(gattCharacteristic, true)) {
							isNotifyOk = true;
						} else {
							String errInfo = "Failed to enable notification for : DEFAULT_OTA_NOTIFY_CHARC_UUID";
							Log.e(TAG, errInfo);
						}
					}
				}
				ret.OTA = (true == isWriteOk && true == isNotifyOk) ? true : false;
			}
			return ret;
		}
		/**
		 * Handles two services in one pass. One fills mMeshProvisionWriteCharc and sets
		 * MeshProvision, the other fills mMeshProxyWriteCharc and sets MeshProxy. Each flag needs
		 * both its write and its notify characteristic.
		 */
		private SUPPORTED_SERVICE findMeshServiceCharc(List<BluetoothGattService> gattServices) {
			SUPPORTED_SERVICE ret= new SUPPORTED_SERVICE();
			for (BluetoothGattService gattService : gattServices) {
				if (gattService.getUuid().toString().equalsIgnoreCase("00001827-0000-1000-8000-00805F9B34FB")) {
					boolean isWriteOk = false;
					boolean isNotifyOk = false;
					for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
						String uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equalsIgnoreCase("00002ADB-0000-1000-8000-00805F9B34FB")) {
							mMeshProvisionWriteCharc = gattCharacteristic;
							isWriteOk = true;
						} else if (uuid.equalsIgnoreCase("00002ADC-0000-1000-8000-00805F9B34FB")) {
							if (true == setCharacteristicNotification(gattCharacteristic, true)) {
								isNotifyOk = true;
							} else {
								String errInfo = "Failed to enable notification for : MESH_PROVISION_SERVICE_DATA_OUT_UUID";
								Log.e(TAG, errInfo);
							}
						}
					}
					ret.MeshProvision = (true == isWriteOk && true == isNotifyOk) ? true : false;
				}else if (gattService.getUuid().toString().equalsIgnoreCase("00001828-0000-1000-8000-00805F9B34FB")) {
					boolean isWriteOk = false;
					boolean isNotifyOk = false;
					for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
						String uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equalsIgnoreCase("00002ADD-0000-1000-8000-00805F9B34FB")) {
							mMeshProxyWriteCharc = gattCharacteristic;
							isWriteOk = true;
						} else if (uuid.equalsIgnoreCase("00002ADE-0000-1000-8000-00805F9B34FB")) {
							if (true == setCharacteristicNotification(gattCharacteristic, true)) {
								isNotifyOk = true;
							} else {
								String errInfo = "Failed to enable notification for : MESH_PROXY_SERVICE_DATA_OUT_UUID";
								Log.e(TAG, errInfo);
							}
						}
					}
					ret.MeshProxy = (true == isWriteOk && true == isNotifyOk) ? true : false;
				}
			}
			return ret;
		}
	}; // SearchLorvevelServiceThread
	
	/**
	 * Enables the local notification, waits a second, then writes the client configuration
	 * descriptor. The descriptor is taken as the first in the list, so a characteristic without
	 * descriptors throws IndexOutOfBoundsException, which the search thread catches.
	 */
	private boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		if (mBluetoothGatt == null) {
			Log.w(TAG, "Bluetooth Gatt is not connected");
			return false;
		}
		if (false == mBluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
			return false;
		}
		SystemClock.sleep(1000);
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptors().get(0);
		if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		}
		// When both notify and indicate are supported, this second setValue wins, so the
		// indication value is written.
		if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		}
		if (true == mBluetoothGatt.writeDescriptor(clientConfig)) {
			Log.d(TAG, "write desc. OK");
			return true;
		}
		Log.d(TAG, "can't write desc.");
		return false;
	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeConnectingScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Compares the scanned address with mBluetoothDeviceAddress, ignoring case. On a match
			// it stops scanning and clears the address, so later results are ignored.
			if ((null != mBluetoothDeviceAddress)&& device.getAddress().toUpperCase().equals(mBluetoothDeviceAddress.toUpperCase())) {
				mBluetoothAdapter.stopLeScan(mLeConnectingScanCallback);
				mBluetoothDeviceAddress = null;
				try {
					// This sleep blocks the scan callback thread for two seconds. connectGatt then
					// runs on mHandler's thread and replaces mBluetoothGatt.
					Thread.sleep(2000);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "Trying to create a new connection.");
							mBluetoothGatt = device.connectGatt(mCtx, false, mGattCallback);
							return;
						}
					});
				} catch (Exception e) {
				}
			}
		}
	};

}
