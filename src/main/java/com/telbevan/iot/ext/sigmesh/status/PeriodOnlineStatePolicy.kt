/*
 * Marks devices offline when no state has been reported for them within ten seconds. onNewState
 * records a timestamp for each device, and while the policy is started a Handler loop runs every
 * five seconds: it asks for fresh state through fetchOnce, then runs checkState, which switches
 * stale online devices to offline and reports them together through statesChange. onShouldStart
 * fetches at once and then starts the loop, and onShouldStop cancels every pending callback and
 * forgets all timestamps.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.bean.DeviceListBean
import java.util.concurrent.CopyOnWriteArrayList

class PeriodOnlineStatePolicy : AbsOnlineStatePolicy() {
    private val TAG = "PeriodOnlineStatePolicy"
    /**
     * Handler() binds to the Looper of the thread that first touches mHandler, so all scheduled
     * work runs on that thread.
     */
    private val mHandler by lazy { Handler() }

    /**
     * Because checks run every 5 s, a silent device is marked offline between 10 and 15 s after
     * its last update.
     */
    private val changTime = 1000 * 10L
    private val checkInterval = 1000 * 5L

    private var stopped = false

    private var stateBundleList = CopyOnWriteArrayList<StateBundle>()

    private val fetchStateTask = Runnable {
        fetchNewState()
    }

    override fun onShouldStart() {
        fetchOnce(true)
        start()
    }

    override fun onShouldStop() {
        stop()
    }

    /**
     * 记录设备最新状态及其更新时间
     */
    override fun onNewState(device: DeviceListBean) {
        Log.d(TAG, "onNewState device:" + device.deviceId)
        val bundle = StateBundle(device, System.currentTimeMillis())
        // Bundles are equal by deviceId alone, so a repeated report replaces that device's entry
        // with the new device object and time instead of adding a second entry.
        if (stateBundleList.contains(bundle)) {
            stateBundleList[stateBundleList.indexOf(bundle)] = bundle
        } else {
            stateBundleList.add(bundle)
        }
    }

    private fun start() {
        Log.d(TAG, "start")
        // Calling stop first drops any loop already posted, so two loops never run at once; it
        // also empties the timestamp list.
        stop()
        stopped = false
        startCheckInterval()
    }

    private fun stop() {
        Log.d(TAG, "stop")
        stopped = true
        mHandler.removeCallbacksAndMessages(null)
        stateBundleList.clear()
    }

    private fun fetchOnce(ignoreBusy: Boolean? = false) {
        Log.d(TAG, "fetchOnce ignoreBusy:" + ignoreBusy + " otaRunning :" + otaRunning)
        if (otaRunning) {
            return
        }
        if (ignoreBusy == true) {
            fetchNewState()
        } else {
            if (available) {
                fetchNewState()
            } else {
                // Removing before posting keeps at most one retry pending; the retry calls
                // fetchNewState directly after 1 s without checking available or otaRunning again.
                mHandler.removeCallbacks(fetchStateTask)
                mHandler.postDelayed(fetchStateTask, 1000)
            }
        }
    }

    private fun startCheckInterval() {
        Log.d(TAG, "fetchInterval ")
        mHandler.postDelayed({
            fetchOnce()
            checkState()
            // stop both sets stopped and removes all callbacks, so a pending tick is dropped as
            // well.
            if (!stopped) {
                startCheckInterval()
            }
        }, checkInterval)
    }

    private fun checkState() {
        Log.d(TAG, "checkState ")
        val changed = mutableListOf<DeviceListBean>()
        for (bundle in stateBundleList) {
            val currTime = System.currentTimeMillis()
            Log.d(
                TAG, "checkState deviceId:" + bundle.device.deviceId
                        + " cTime:" + currTime
                        + " updateTime:" + bundle.updateTime
                        + " diff:" + (currTime - bundle.updateTime)
            )
            // Worked example: updateTime 1000 and currTime 11000 give a diff of 10000, which meets
            // the limit, so the device goes offline. Only devices still online are changed, so
            // each stale device is reported once, and its bundle stays in the list.
            if (currTime - bundle.updateTime >= changTime) {
                if (bundle.device.states?.online == true) {
                    bundle.device.states?.online = false
                    changed.add(bundle.device)
                }
            }
        }
        if (changed.isNotEmpty()) {
            Log.d(TAG, "checkState changed:" + changed.size)
            statesChange(changed)
        }
    }

    data class StateBundle(val device: DeviceListBean, var updateTime: Long) : Comparable<StateBundle> {

        override fun equals(other: Any?): Boolean {
            if (other !is StateBundle) {
                return false
            }
            return device.deviceId == other.device.deviceId
        }

        override fun hashCode(): Int {
            return device.hashCode()
        }

        override fun compareTo(other: StateBundle): Int {
            return 1
        }
    }
}
