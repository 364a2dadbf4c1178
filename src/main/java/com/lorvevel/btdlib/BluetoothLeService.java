package com.lorvevel.btdlib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvevel.btdlib.core.LorvevelLink;
import com.lorvevel.btdlib.core.OnLorvevelEventListener;

import java.util.Locale;

/**
 * Bound service that owns one LorvevelLink and forwards its events as Messages to the client's
 * Handler; the MSG_* constants are the Message.what values.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = "Lorvevel_" + BluetoothLeService.class.getSimpleName();

	public final static	String EXTRA_OTA_WORKING_AREA = ".EXTRA_OTA_WORKING_AREA";
	public final static	String EXTRA_OTA_AREA1_REV = "EXTRA_OTA_AREA1_REV";
	public final static	String EXTRA_OTA_AREA2_REV = "EXTRA_OTA_AREA2_REV";
	public final static	String EXTRA_OTA_AREA1_SAT = "EXTRA_OTA_AREA1_SAT";
	public final static	String EXTRA_OTA_AREA2_SAT = "EXTRA_OTA_AREA2_SAT";
	public final static	String EXTRA_PROGRESS = "EXTRA_PROGRESS";
	public final static	String EXTRA_REQUEST_MTU_CHANGE_STATUS = "EXTRA_REQUEST_MTU_CHANGE_STATUS";

	public final static int MSG_GATT_CONNECTED = 0;
	public final static int MSG_GATT_DISCONNECTED = 1;
	public final static int MSG_UPDATE_WORKING_STATUS = 2;
	public final static int MSG_UPDATE_PROGRAMMING_PROGRESS = 3;
	public final static int MSG_WORKING_AREA_CHANGED = 4;
	public final static int MSG_HANDLE_BOOTCODE_NOT_MATCHING = 5;
	public final static int MSG_HANDLE_CODEAREA_ADDR_NOT_MATCHING = 6;
	public final static int MSG_HANDLE_REQUEST_MTU_CHANGE_STATUS = 7;
	public final static int MSG_HANDLE_OTA_DISABLED = 8;
	public final static int MSG_BIN_PARSED_EXCEPTION = 9;

	public final static int MSG_MESH_UD_FOUND = 100;

	public final static int MSG_MESH_PROVISION_SERVICE_FOUND = 101;
	public final static int MSG_MESH_PROXY_SERVICE_FOUND = 102;
	public final static int MSG_MESH_PROV_CAP_RECEIVED = 103;
	public final static int MSG_MESH_PROV_DONE = 104;
	public final static int MSG_MESH_CONFIG_COMPOSITION_RECEIVED = 105;
	public final static int MSG_MESH_CONFIG_APPKEY_STATUS_RECEIVED = 106;
	public final static int MSG_MESH_CONFIG_MODEL_APP_STATUS_RECEIVED = 107;
	public final static int MSG_MESH_CONFIG_RESET_NODE_STATUS_RECEIVED = 108;
	public final static int MSG_MESH_CONFIG_SUBSCRIPTION_STATUS_RECEIVED = 109;
	public final static int MSG_MESH_CONFIG_PUBLICATION_STATUS_RECEIVED = 110;
	public final static int MSG_MESH_GENERIC_ONOFF_STATUS_RECEIVED = 111;
	public final static int MSG_MESH_LIGHTNESS_STATUS_RECEIVED = 112;
	public final static int MSG_MESH_LIGHT_CTL_STATUS_RECEIVED = 113;
	public final static int MSG_MESH_LIGHT_HSL_STATUS_RECEIVED = 114;


	private LorvevelLink mLorvevelLink;
	private Handler mHandler;

    /**
     * Passed to LorvevelLink in onCreate. The connection and MTU callbacks share the listener lock
     * with setHandler and drop events while no handler is set.
     */
    private OnLorvevelEventListener mOnLorvevelEventListener = new OnLorvevelEventListener() {
        @Override
        public synchronized void OnGattConnected(BluetoothGatt gatt) {
        	if (mHandler == null)
        		return;

        	mHandler.obtainMessage(MSG_GATT_CONNECTED).sendToTarget();
        }

        @Override
        public synchronized void OnGattDisconnected(BluetoothGatt gatt)
        {
        	if (mHandler == null)
        		return;

            mHandler.obtainMessage(MSG_GATT_DISCONNECTED).sendToTarget();
        }

    	@Override
		public synchronized void OnRequestMtuChangeStatus(boolean status)
    	{
        	if (mHandler == null)
        		return;

    		Message msg = new Message();
    		msg.what = MSG_HANDLE_REQUEST_MTU_CHANGE_STATUS;
    		Bundle bundle = new Bundle();
    		// The MTU result travels as text, not a boolean, under
    		// EXTRA_REQUEST_MTU_CHANGE_STATUS.
    		if (status)
    			bundle.putString(EXTRA_REQUEST_MTU_CHANGE_STATUS, "request MTU accepted");
    		else
    			bundle.putString(EXTRA_REQUEST_MTU_CHANGE_STATUS, "request MTU not accepted");
			msg.setData(bundle);
			mHandler.sendMessage(msg);
    	}

    	@Override
		public synchronized void OnNewMtu(int mtu)
    	{
        	if (mHandler == null)
        		return;

    		// Reuses the MTU status what and extra key, so the receiver gets text such as "mtu
    		// updated: 185".
    		Message msg = new Message();
    		msg.what = MSG_HANDLE_REQUEST_MTU_CHANGE_STATUS;
    		Bundle bundle = new Bundle();
			bundle.putString(EXTRA_REQUEST_MTU_CHANGE_STATUS, "mtu updated: " + mtu);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
    	}

		@Override
        public void OnWorkingAreaStatus(String curWorkingArea, String area1Rev, boolean area1Sat, String area2Rev, boolean area2Sat) {

       		// broadcast working area status
       		Message msg = new Message();
       		msg.what = MSG_UPDATE_WORKING_STATUS;
       		Bundle bundle = new Bundle();
       		bundle.putString(EXTRA_OTA_WORKING_AREA, curWorkingArea);
       		bundle.putString(EXTRA_OTA_AREA1_REV, area1Rev);
       		bundle.putString(EXTRA_OTA_AREA2_REV, area2Rev);
       		bundle.putBoolean(EXTRA_OTA_AREA1_SAT, area1Sat);
       		bundle.putBoolean(EXTRA_OTA_AREA2_SAT, area2Sat);
       		msg.setData(bundle);
       		if (mHandler != null) mHandler.sendMessage(msg);
        }

		@Override
		public void OnUpdateProgrammingProgress(float progress) {
			 // Progress arrives as a fraction: 0.456f becomes "45.6", with a decimal point in any
			 // default locale, so the receiver can parse it.
			 String strProgress = String.format(Locale.US, "%.1f", progress*100);

			 // broadcast update programming progress
			 Message msg = new Message();
			 msg.what = MSG_UPDATE_PROGRAMMING_PROGRESS;
			 Bundle bundle = new Bundle();
			 bundle.putCharSequence(EXTRA_PROGRESS, strProgress);
			 msg.setData(bundle);
			 if (mHandler != null) mHandler.sendMessage(msg);
		}

		@Override
		public void OnWorkingAreaChanged() {
        	// inform host to update UI.
        	if (mHandler != null) mHandler.obtainMessage(MSG_WORKING_AREA_CHANGED).sendToTarget();

        	// After the working area changes, the service leaves the foreground state, and true
        	// also removes its notification.
        	stopForeground(true);
		}

		@Override
		public void OnHandleBootCodeNotMatching() {
			// inform host to handle boot code not matching
			if (mHandler != null) mHandler.obtainMessage(MSG_HANDLE_BOOTCODE_NOT_MATCHING).sendToTarget();
		}

		@Override
		public void OnHandleCodeAreaAddrNotMatching() {
			// inform host to handle code area address not matching
			if (mHandler != null) mHandler.obtainMessage(MSG_HANDLE_CODEAREA_ADDR_NOT_MATCHING).sendToTarget();
		}

		@Override
		public void OnHandleOtaDisabled() {
			// inform host to handle OTA disabled.
			if (mHandler != null) mHandler.obtainMessage(MSG_HANDLE_OTA_DISABLED).sendToTarget();
		}

		@Override
		public void OnBinFileParseException() {
			// inform host that the bin file could not be parsed.
			if (mHandler != null) mHandler.obtainMessage(MSG_BIN_PARSED_EXCEPTION).sendToTarget();
		}

    };

    // Code to manage Service lifecycle.
    @Override
	public void onCreate() {
    	Log.d(TAG, "onCreate");
		super.onCreate();

		// Built once per service instance with this service as context. The public methods below
		// dereference it, so they must not run after onDestroy clears it.
		mLorvevelLink = new LorvevelLink(this, mOnLorvevelEventListener);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		mLorvevelLink = null;

		super.onDestroy();
	}

	/**
	 * Holds the listener lock shared with the connection and MTU callbacks so they see the current
	 * handler. Passing null silences the callbacks.
	 */
	public synchronized void setHandler(Handler handler)
	{
		synchronized (mOnLorvevelEventListener) { mHandler = handler; }
	}

	public void changeWorkingArea(int newWorkingArea)
	{
		mLorvevelLink.changeWorkingArea(newWorkingArea);
	}

	/**
	 * Starting OTA only asks the link to update the given working area.
	 */
	public void startOTA(int nWorkingArea)
	{
		// update working area
		mLorvevelLink.updateWorkingArea(nWorkingArea);
	}

	public void setOtaBinFileName(String otaBinFileName)
	{
		mLorvevelLink.setOtaBinFileName(otaBinFileName);
	}

	public void requestChangeMtu(int mtu)
	{
		mLorvevelLink.requestChangeMtu(mtu);
	}

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Clients in the same process get the service object itself, not a remote proxy.
     */
    public class LocalBinder extends Binder
	{
        public BluetoothLeService getService()
		{
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
	{
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
	{
        // Release the link's resources when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns whatever the link reports for the connection attempt to this address.
     */
    public boolean connect(final String address)
	{
    	return mLorvevelLink.connect(address);
    }

	/**
	 * Disconnects an existing connection or cancels a pending connection.
	 */
	public void disconnect()
	{
		mLorvevelLink.disconnect();
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure resources are
	 * released properly.
	 */
	private void close()
	{
		mLorvevelLink.close();
	}

	public void setUseSmallFlash(boolean useSmallFlash) {

	}

	/**
	 * Gives access to link calls this service does not wrap. Returns null after onDestroy.
	 */
	public LorvevelLink getLorvevelLink() {
		return mLorvevelLink;
	}


}
