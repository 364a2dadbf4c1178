package com.telbevan.iot.api

/**
 * The default methods below report FinishStates.NotSupported. An implementation overrides the ones
 * its devices handle. onFinish gets an Int status, and onResult carries subscription data.
 */
interface IotController : McuTransparentController, MusicModeController, KeySwitchController {
    /**
     * 灯光亮度控制
     *
     * @param deviceId：设备uuid
     * @param brightness：亮度值
     * @param param：通用参数
     * @param onResult：回调接口，参数为订阅回调
     */
    fun setBrightness(
        deviceId: String,
        brightness: Int,
        param: CommonParam? = null,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 灯光 color temperature 控制
     *
     * @param deviceId：设备uuid
     * @param colorTemperature：色温值
     * @param param：通用参数
     * @param onResult：回调接口，参数为订阅回调
     */
    fun setColorTemperature(
        deviceId: String,
        colorTemperature: Int,
        param: CommonParam? = null,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 灯光开关控制
     *
     * @param deviceId：设备uuid
     * @param on：灯光开关值，true为开，false为关
     * @param param：开关参数
     * @param onResult：回调接口，参数为订阅回调
     */
    fun setOnOff(
        deviceId: String,
        on: Boolean,
        param: OnOffParam? = null,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 灯光颜色控制
     *
     * @param deviceId：设备uuid
     * @param color：灯光颜色
     * @param param：颜色参数
     * @param onResult：回调接口，参数为订阅回调
     */
    fun setColor(
        deviceId: String,
        color: Int,
        param: ColorParam? = null,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 报警参数获取
     *
     * @param deviceId：灯具uuid
     * @param param：请求参数
     * @param onResult：请求结果回调
     */
    fun alarmGet(
        deviceId: String,
        param: AlarmGetParam = AlarmGetParam(AlarmGet.All),
        onResult: ((data: AlarmGetCallback) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 报警参数操作
     *
     * @param deviceId：灯具uuid
     * @param param：请求参数
     * @param onResult：请求结果回调
     */
    fun alarmOperate(
        deviceId: String,
        param: AlarmOpParam = AlarmOpParam(AlarmOperate.Add),
        onResult: ((data: AlarmOpCallback) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    )

    /**
     * 多路输出设备元件控制，默认不支持
     *
     * @param deviceId：设备id
     * @param extraParam：额外参数
     * @param onResult：订阅消息回调
     */
    @Suppress("UNUSED_PARAMETER", "UNUSED")
    fun multiElementControl(
        deviceId: String,
        extraParam: Map<String, Any>,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    ) {
        // Only onFinish is called and onResult never fires, so callers must not wait on it for
        // this default.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 通知设备，默认不支持
     *
     * @param deviceId：设备id
     * @param extraParam：额外参数
     * @param onResult：回调消息
     */
    @Suppress("UNUSED_PARAMETER", "UNUSED")
    fun notice(
        deviceId: String,
        extraParam: Map<String, Any>? = null,
        onResult: ((data: String) -> Unit)? = null,
        onFinish: ((success: Int) -> Unit)? = null
    ) {
        // Same as multiElementControl. If onFinish is null, the caller gets no signal at all.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }
}
