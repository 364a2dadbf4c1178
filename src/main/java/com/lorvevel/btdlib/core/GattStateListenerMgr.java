package com.lorvevel.btdlib.core;

import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named GattStateListeners of one LorvevelLink. Adding under a name that is already present
 * replaces that listener. Listeners are called in the order they were added, each on a snapshot,
 * so a listener may add or remove listeners while it is called.
 */
class GattStateListenerMgr {
	private final Map<String, GattStateListener> mListeners = new LinkedHashMap<String, GattStateListener>();

	public synchronized void addListener(String name, GattStateListener listener) {
		if (listener == null) {
			mListeners.remove(name);
		} else {
			mListeners.put(name, listener);
		}
	}

	public synchronized void removeListener(String name) {
		mListeners.remove(name);
	}

	private synchronized List<GattStateListener> snapshot() {
		return new ArrayList<GattStateListener>(mListeners.values());
	}

	public void onGattConnected(BluetoothGatt gatt) {
		for (GattStateListener l : snapshot()) {
			l.onGattConnected(gatt);
		}
	}

	public void onGattDisconnected(BluetoothGatt gatt) {
		for (GattStateListener l : snapshot()) {
			l.onGattDisconnected(gatt);
		}
	}

	public void onNewMtu(int mtu) {
		for (GattStateListener l : snapshot()) {
			l.onNewMtu(mtu);
		}
	}
}
