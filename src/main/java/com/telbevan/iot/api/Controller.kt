/*
 * Declares device control calls keyed by a device id. Each call reports through two optional
 * callbacks: onResult for a returned value and onFinish for an integer status from FinishStates.
 * Implementations must supply on/off, brightness, color temperature and color. The other calls
 * default to reporting NotSupported.
 */
package com.telbevan.iot.api

import android.os.Bundle
import com.telbevan.iot.api.bean.BatteryData

interface Controller {

    /**
     *  支持更多元素控制
     *  key -> value
     *
     */
    fun multiElementControl(
        deviceId: String,
        extraParam: Map<String, Any>,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // Default: onResult is never called and onFinish gets NotSupported; with a null onFinish
        // the call does nothing.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    //  开关设置
    fun setOnOff(
        deviceId: String,
        on: Boolean,
        param: OnOffParam? = null,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )


    //  亮度设置
    fun setBrightness(
        deviceId: String,
        brightness: Int,
        param: CommonParam? = null,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    //  色温设置
    fun setColorTemperature(
        deviceId: String,
        colorTemperature: Int,
        param: CommonParam? = null,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    //  色彩设置
    fun setColor(
        deviceId: String,
        color: Int? = null,
        param: ColorParam? = null,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    //  电池数据
    fun queryBatteryData(
        deviceId: String,
        extraParam:Map<String,Any>,
        onResult: ((List<BatteryData>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // Without an override no battery list is delivered, so a caller waiting only on onResult
        // gets no reply.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    //  通知
    fun notice(
        deviceId: String,
        extraParam: Map<String,Any>? = null,
        onResult: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ){
        // Unlike the other map-taking calls, extraParam may be null here; the default ignores it.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    //  报警查询
    fun alarmGet(
        deviceId: String,
        param: AlarmGetParam = AlarmGetParam(AlarmGet.All),
        onResult: ((AlarmGetCallback) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // The default param asks for AlarmGet.All, but this body never reads it.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    //  报警操作
    fun alarmOperate(
        deviceId: String,
        param: AlarmOpParam = AlarmOpParam(AlarmOperate.Add),
        onResult: ((AlarmOpCallback) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // The Add operation in the default param is never sent; only NotSupported is reported.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 和设备通信
     * @param:data Bundle 数据
     */
    @Deprecated(message = "No logger use", replaceWith = ReplaceWith("onFinish?.invoke(FinishStates.NotSupported.state)"))
    fun sendData(data:Bundle,onFinish: ((Int) -> Unit)? = null){
        // Deprecated; the Bundle is not read, and the suggested replacement is this same
        // NotSupported call.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

}
