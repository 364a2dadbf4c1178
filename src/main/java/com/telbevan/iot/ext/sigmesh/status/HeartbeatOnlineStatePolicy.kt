/*
 * Tracks the last mesh report time of each device to set or clear the SIGMESH bit in its
 * activeFlags. onNewState stamps the device and sets the bit at once. A Handler loop started by
 * onShouldStart runs checkState every 8000 ms and clears the bit for devices silent 16000 ms or
 * more. Both paths report only devices whose bit changed, via statesChange, and onShouldStop ends
 * the loop and drops all tracked devices.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.bean.DeviceListBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 心跳包在线状态策略
 * @property stateBundleList CopyOnWriteArrayList<StateBundle>
 * @property mHandler Handler
 * @property changTime Long
 * @property checkInterval Long
 * @property TAG String
 * @property stopped Boolean
 */
class HeartbeatOnlineStatePolicy : AbsOnlineStatePolicy() {

    private val TAG = "HbOnlineStatePolicy"

    /**
     * Handler() binds to the Looper of the thread that first touches this property, and all
     * polling callbacks run on that thread.
     */
    private val mHandler by lazy {
        Handler()
    }

    /**
     * Checking at half the timeout means a silent device is marked off within about 24 seconds of
     * its last report.
     */
    private val changTime = 15 * 1000 + 1000L
    private val checkInterval = changTime / 2

    /**
     * 待检测刷新时间的设备状态包装类集合列表
     */
    private val stateBundleList = CopyOnWriteArrayList<StateBundle>()

    /**
     * 轮询操作运行标识
     */
    private var stopped = false

    override fun onShouldStart() {
        start()
    }

    override fun onShouldStop() {
        stopAndClear()
    }

    override fun onNewState(device: DeviceListBean) {
        Log.d(TAG, "onNewState device:${device.deviceId}")
        val stateBundle = StateBundle(device, System.currentTimeMillis())
        // StateBundle equality compares only deviceId, so a repeat report replaces the old entry
        // in place and the list keeps one bundle per device.
        if (stateBundleList.contains(stateBundle)) {
            stateBundleList[stateBundleList.indexOf(stateBundle)] = stateBundle
        } else {
            stateBundleList.add(stateBundle)
        }
        // The listener is notified only when the SIGMESH bit was not already set, so steady
        // heartbeats don't trigger repeated state changes.
        if (!NetFlag.hasFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)) {
            device.states?.activeFlags = NetFlag.addFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)
            statesChange(listOf(device))
        }
    }

    /**
     * 开始轮询检测状态刷新时间
     */
    private fun start() {
        Log.d(TAG, "start")
        // Stopping first removes any pending callback, so calling start twice never runs two
        // polling loops.
        stop()
        stopped = false
        startCheckInterval()
    }

    /**
     * 停止轮询，不清理状态包装类
     */
    private fun stop() {
        Log.d(TAG, "stop")
        stopped = true
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 停止轮询，同时清理状态包装类
     */
    private fun stopAndClear() {
        Log.d(TAG, "stopAndClear")
        stop()
        stateBundleList.clear()
    }

    /**
     * 开始检测刷新时间间隔
     */
    private fun startCheckInterval() {
        Log.d(TAG, "fetchInterval ")
        mHandler.postDelayed({
            checkState()
            // Rechecked after checkState so that a stop issued during the callback, for example by
            // a listener, does not repost the loop.
            if (!stopped) {
                startCheckInterval()
            }
        }, checkInterval)
    }

    /**
     * 检测设备刷新时间，超过 [changTime] 则认为设备状态已经除 SIGMESH 网络
     */
    private fun checkState() {
        Log.d(TAG, "checkState ")
        val changed = mutableListOf<DeviceListBean>()
        stateBundleList.forEach {
            val cTime = System.currentTimeMillis()
            Log.d(
                TAG,
                "checkState deviceId:${it.device.deviceId} cTime:$cTime updateTime:${it.updateTime} diff:${cTime - it.updateTime}"
            )
            if (cTime - it.updateTime >= changTime) {
                if (NetFlag.hasFlags(it.device.states?.activeFlags, NetFlag.SIGMESH.flag)) {
                    it.device.states?.activeFlags =
                        NetFlag.clearFlags(it.device.states?.activeFlags, NetFlag.SIGMESH.flag)
                    changed.add(it.device)
                }
            }
        }
        if (changed.isNotEmpty()) {
            Log.d(TAG, "checkState changed:${changed.size}")
            statesChange(changed)
        }
    }

    /**
     * 状态包装类
     * @property device DeviceListBean
     * @property updateTime Long
     */
    data class StateBundle(
        val device: DeviceListBean,
        var updateTime: Long,
    ) : Comparable<StateBundle> {
        override fun equals(other: Any?): Boolean {
            if (other !is StateBundle) {
                return false
            }
            return this.device.deviceId == other.device.deviceId
        }

        override fun hashCode(): Int {
            return device.hashCode()
        }

        override fun compareTo(other: StateBundle): Int {
            return 1
        }
    }
}
