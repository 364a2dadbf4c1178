/*
 * Implements the control, transparent-data, command-testing and music-mode interfaces over a Sig
 * Mesh network by turning each call into a mesh task. Most device calls follow one path: preCheck
 * asks the shared manager whether the device can be controlled, then a GlobalScope coroutine runs
 * a suspend extension function that builds the task and hands it to runTask. Results arrive only
 * through the onResult and onFinish callbacks, so the public methods return before the mesh
 * replies. manager must be assigned before preCheck or sendData runs. sendData, alarmOperate and
 * notice run their tasks without launching a coroutine.
 */
package com.telbevan.iot.ext.sigmesh

import android.os.Bundle
import com.telbevan.iot.api.AlarmOpCallback
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.ColorParam
import com.telbevan.iot.api.CommonParam
import com.telbevan.iot.api.Controller
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.MusicModeController
import com.telbevan.iot.api.OnOffParam
import com.telbevan.iot.api.TransparentHandler
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.test.CommandTesting
import com.telbevan.iot.ext.sigmesh.delegate.TransparentHandlerDelegate
import com.telbevan.iot.ext.sigmesh.setMusicModeMaxIndexAndColor as setMusicModeMaxIndexAndColorLambda
import com.telbevan.iot.ext.sigmesh.task.SchedulerRegisterTask
import com.telbevan.iot.ext.sigmesh.task.SendDataTask
import com.telbevan.iot.ext.sigmesh.task.VendorNoticeTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val CONTROL_RETRY_ENABLE = false

class SigMeshController : Controller, TransparentHandler, CommandTesting, MusicModeController {
    /**
     * Destination used by alarmOperate and notice when the device type is ALL_DEVICE, in place of
     * the device's own id.
     */
    private val BROADCAST_ADDRESS = 0xFFFF
    /**
     * Must be assigned before any device call; preCheck and sendData read it and throw if it is
     * still unset.
     */
    internal lateinit var manager: SigMeshManager
    internal val TAG = "SigMeshController"
    /**
     * The first read fails with IllegalStateException while manager is unset; because lazy caches
     * only a successful result, a later read after manager is assigned succeeds.
     */
    private val sigMeshBasic: SigMeshBasic by lazy {
        if (!::manager.isInitialized) throw IllegalStateException("Manager must init first")
        manager.sigMeshBasic
    }

    //透传
    private val handlerDelegate = TransparentHandlerDelegate(this)

    /**
     * A null result means the device cannot be controlled; onFinish is passed in so the check can
     * report that itself, and callers add no report of their own.
     */
    private fun preCheck(
        deviceId: String? = null,
        onFinish: ((Int) -> Unit)? = null
    ): DeviceListBean? {
        return manager.checkDeviceCtlAvailable(deviceId, onFinish)
    }

    /**
     * Every Bundle key is optional and keeps its default when absent, e.g. no "timeout" leaves
     * 3000 ms; if reading one key throws, values already read are kept and later keys keep their
     * defaults.
     */
    override fun sendData(data: Bundle, onFinish: ((Int) -> Unit)?) {
        logd(TAG, "sendData data:$data")
        if (!manager.checkCmdCanSend(onFinish))
            return
        var addr = 0
        var rspMax = 3
        var opCode: Int = 0x00
        var params: ByteArray? = byteArrayOf()
        var paramLen = 0
        var timeout = 3000L

        try {
            if (data.containsKey("addr")) addr = data.getInt("addr")
            if (data.containsKey("rspMax")) rspMax = data.getInt("rspMax")
            if (data.containsKey("opCode")) opCode = data.getInt("opCode")
            if (data.containsKey("params")) params = data.getByteArray("params") ?: byteArrayOf()
            if (data.containsKey("paramLen")) paramLen = data.getInt("paramLen")
            if (data.containsKey("timeout")) timeout = data.getLong("timeout")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (params != null) {
            // rspMax is narrowed to a Byte, so 300 becomes 44; the task runs directly on the
            // caller's thread.
            SendDataTask(addr, rspMax.toByte(), opCode, params, paramLen, timeout, onFinish).run()
        } else {
            onFinish?.invoke(FinishStates.Error.state)
        }
    }

    override fun setOnOff(
        deviceId: String,
        on: Boolean,
        param: OnOffParam?,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "setOnOff deviceId:$deviceId on:$on")
        // The availability check runs synchronously on the caller's thread; only the mesh work
        // moves into the coroutine.
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            logd(TAG, "setOnOff deviceIdInt:${module.idInt}")
            GlobalScope.launch {
                // Resolves to the suspend extension, because the argument list starts with a
                // DeviceListBean rather than the member's String id.
                setOnOff(module, on, deviceId, onResult, onFinish, param)
            }
        }
    }

    override fun setBrightness(
        deviceId: String,
        brightness: Int,
        param: CommonParam?,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "setBrightness deviceId:$deviceId brightness:$brightness")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                // The lambda object is built with this controller and invoked at once inside the
                // coroutine.
                SetBrightnessLambda(module, this@SigMeshController, onFinish, brightness, onResult, deviceId, param)()
            }
        }
    }

    override fun setColor(
        deviceId: String,
        color: Int?,
        param: ColorParam?,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "setColor deviceId:$deviceId color:$color")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                SetColorLambda(module, this@SigMeshController, onFinish, color, param, onResult, deviceId)()
            }
        }
    }

    override fun setColorTemperature(
        deviceId: String,
        colorTemperature: Int,
        param: CommonParam?,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "setColorTemperature deviceId:$deviceId colorTemperature:$colorTemperature")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                SetColorTemperatureLambda(module, this@SigMeshController, onFinish, colorTemperature, onResult, deviceId, param)()
            }
        }
    }

    /**
     * 多端点混合控制
     */
    override fun multiElementControl(
        deviceId: String,
        extraParam: Map<String, Any>,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        //扩展参数中只处理一个，优先级on/brightness/color/colorTemperature
        extraParam.apply {
            // Only the first matching key is used, in the order on, brightness, color,
            // colorTemperature, so {"brightness":50,"on":true} only switches on; a value of the
            // wrong type, such as 50L, skips to the next key.
            if (containsKey("on") && get("on") is Boolean) {
                setOnOff(deviceId, get("on") as Boolean, null, onResult, onFinish)
                return
            } else if (containsKey("brightness") && get("brightness") is Int) {
                setBrightness(deviceId, get("brightness") as Int, null, onResult, onFinish)
                return
            } else if (containsKey("color") && get("color") is Int) {
                setColor(deviceId, get("color") as Int, null, onResult, onFinish)
                return
            } else if (containsKey("colorTemperature") && get("colorTemperature") is Int) {
                setColorTemperature(
                    deviceId,
                    get("colorTemperature") as Int,
                    null,
                    onResult,
                    onFinish
                )
                return
            }
        }
        // Reached when no key has a value of the expected type, including an empty map.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 闹钟操作
     */
    override fun alarmOperate(
        deviceId: String,
        param: AlarmOpParam,
        onResult: ((AlarmOpCallback) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "alarmOperate deviceId:$deviceId param:${param}")
        val module = preCheck(deviceId, onFinish)
        module?.apply {
            // Virtual device types are turned away with NotSupported before any address is worked
            // out.
            if (DeviceType.isVirtualDeviceType(type)) {
                onFinish?.invoke(FinishStates.NotSupported.state)
                return
            }

            // ALL_DEVICE goes to the broadcast address; any other type uses idInt, which may be
            // null.
            var addr = if (type == DeviceType.ALL_DEVICE.name) {
                BROADCAST_ADDRESS
            } else idInt

            if (addr == null) {
                onFinish?.invoke(FinishStates.Error.state)
                return
            }

            getCommandParam(this)
            val task = SchedulerRegisterTask(addr, param, 1, {
                onResult?.invoke(it)
            }, onFinish)

            // Unlike the setters, the task is run without launching a coroutine.
            runTask(task)
        }
    }

    /**
     * 灯设备闪烁通知
     */
    override fun notice(
        deviceId: String, extraParam: Map<String, Any>?,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "notice deviceId:$deviceId extraParam:$extraParam")
        val device = preCheck(deviceId, onFinish)
        device?.apply {
            var addr = if (type == DeviceType.ALL_DEVICE.name) {
                BROADCAST_ADDRESS
            } else idInt

            if (addr == null) {
                onFinish?.invoke(FinishStates.Error.state)
                return
            }

            getCommandParam(this)
            // Falls back to 3 when extraParam is null, "count" is missing or not a Number; a
            // Double such as 2.7 becomes 2.
            val count = try {
                (extraParam!!["count"] as Number).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                3
            }
            // Same fallback rule as count, with 100 as the default.
            val duration = try {
                (extraParam!!["duration"] as Number).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                100
            }
            val task = VendorNoticeTask(addr, count, duration, {
                onResult?.invoke(deviceId)
            }, onFinish)
            runTask(task)
        }
    }

    /**
     * 激活场景
     */
    fun activateScene(deviceId: String, onResult: ((String) -> Unit)?, onFinish: ((Int) -> Unit)?) {
        logd(TAG, "setColorTemperature deviceId:$deviceId ")
        // Same check-then-launch pattern as the setters; the suspend activateScene extension does
        // the work.
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                activateScene(module, onFinish, onResult, deviceId)
            }
        }
    }

    /**
     * 透传命令解析
     */
    override fun parseCommand(cmd: String): Map<String, Any> {
        // Both transparent-data calls are delegated to one TransparentHandlerDelegate that holds
        // this controller.
        return handlerDelegate.parseCommand(cmd)
    }

    /**
     * 透传功能打包
     */
    override fun buildCommand(data: Map<String, Any>): String? {
        return handlerDelegate.buildCommand(data)
    }

    /**
     * Ignores device and returns a new CommandParam(0, 0) on each call.
     */
    internal fun getCommandParam(device: DeviceListBean): CommandParam {
        //TODO 可以根据不同应用场景（设备类型/网络）填充不同的参数
        return CommandParam(0, 0)
    }

    /**
     * 测试规控命令调用库API直接操作库
     */
    override fun testSend(deviceId: String, opcode: Int, data: ByteArray) {
        // Forwards to the default testSend of CommandTesting and adds nothing.
        super<CommandTesting>.testSend(deviceId, opcode, data)
    }

    /**
     * 音乐节奏模式进入
     */
    override fun enterMusicMode(
        deviceId: String,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "enterMusicMode deviceId ${deviceId}")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                // The suspend extension with the DeviceListBean-first signature is called here,
                // not this member.
                enterMusicMode(module, onFinish, onResult, deviceId)
            }
        }
    }

    /**
     * 音乐节奏模式退出
     */
    override fun exitMusicMode(
        deviceId: String,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "exitMusicMode deviceId ${deviceId}")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                exitMusicMode(module, onFinish, onResult, deviceId)
            }
        }
    }

    /**
     * 音乐节奏模式数据发送
     */
    override fun sendBeatData(
        deviceId: String,
        extParam: Map<String, Any?>,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "sendBeatData deviceId ${deviceId} extParam:${extParam}")
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                // extParam reaches the extension unchanged, null values included.
                sendBeatData(module, onFinish, extParam, onResult, deviceId)
            }
        }
    }

    /**
     * 音乐节奏模式设置最大频谱数量和颜色
     */
    override fun setMusicModeMaxIndexAndColor(
        maxIndex: Number,
        startColor: Map<String, Any>,
        endColor: Map<String, Any>,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        // The interface's own implementation runs first, synchronously; then the broadcast is
        // sent. There is no preCheck because no single device is addressed.
        super.setMusicModeMaxIndexAndColor(maxIndex, startColor, endColor, onResult, onFinish)
        GlobalScope.launch {
            // The alias is required: the extension has the same name and parameters as this
            // member, and a member always wins over an extension, so an unaliased call would
            // recurse into this override.
            setMusicModeMaxIndexAndColorLambda(maxIndex, startColor, endColor, onResult, onFinish)
        }
    }

    /**
     * 音乐节奏模式设置灯的位置
     */
    override fun setMusicModeLocation(
        deviceId: String,
        coordinate: Map<String, Any>,
        onResult: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        // After the interface's own implementation runs, the device is checked and the extension
        // is launched; its DeviceListBean-first argument list keeps it from resolving to this
        // member.
        super.setMusicModeLocation(deviceId, coordinate, onResult, onFinish)
        val module = preCheck(deviceId, onFinish)
        if (module != null) {
            GlobalScope.launch {
                setMusicModeLocation(module, coordinate, deviceId, onResult, onFinish)
            }
        }
    }

    /**
     * Mutable holder of the per-device command tuning read by setOnOff.
     */
    data class CommandParam(var responseMax: Int, var retryCount: Int)
}
