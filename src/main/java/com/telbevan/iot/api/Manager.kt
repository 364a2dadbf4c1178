package com.telbevan.iot.api

import android.content.Context
import android.util.Log
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.WlanBean

/**
 * 主管理类
 * use [init] getInstance*/
interface Manager : AppLifecycle {
    val controller: Controller
    val otaHandler: OtaHandler

    /**
     * 使用上下文参数进行初始化
     *
     * @param context 上下文
     * @param configuration
     * @param onInitState 初始化状态回调
     */
    fun init(
        context: Context,
        configuration: ShareConfiguration? = null,
        onInitState: ((InitState) -> Unit)? = null
    )

    /**
     * 使用上下文参数进行初始化
     *
     * @param context 上下文
     * @param configInfo 配置信息
     * @param onInitState 初始化状态回调
     */
    @Deprecated(
        "use init(Context, ShareConfiguration? ,((state: InitState) -> Unit)?) instead. ",
        ReplaceWith("onInitState?.invoke(InitState.Destroyed)")
    )
    /**
     * A literal null second argument fits both init overloads, so callers must pass a typed value
     * to choose one.
     */
    fun init(
        context: Context,
        configInfo: Map<String, Any>? = null,
        onInitState: ((InitState) -> Unit)? = null
    ) {
        // This overload never initialises anything. It only reports InitState.Destroyed, and it
        // does nothing at all when onInitState is null.
        onInitState?.invoke(InitState.Destroyed)
    }

    /**
     * 释放资源
     */
    fun release()


    /**
     * 设置和更新配置
     * */
    fun changeConfig(configuration: ShareConfiguration)

    /**
     * 设置和更新配置
     * */
    @Deprecated("use changeConfig(ShareConfiguration) instead.",ReplaceWith("Log.w(this.javaClass.simpleName, \"Using Deprecated function: changeConfig \")", "android.util.Log"))
    fun changeConfig(configInfo: Map<String, Any>) {
        // The map is ignored and no configuration changes. Only a warning is logged.
        Log.w(this.javaClass.simpleName,"Using Deprecated function: changeConfig ")
    }

    /**
     * 自动连接设备
     * @param deviceId 上次连接设备，如果不为null则优先连接最后一次连接的设备
     * */
    fun autoConnect(deviceId: String? = null)


    fun disconnect()

    val connected: Boolean


    /**
     * 设置状态改变监听器
     * */
    fun addConnStateListener(onStateChange: (ConnState, Map<String, Any>) -> Unit)


    /**
     * 移除状态改变监听器
     * */
    fun removeConnStateListener(onStateChange: (ConnState, Map<String, Any>) -> Unit)


    /**
     * 设置命令状态监听器
     * @param onCommand 命令监听器
     * */
    fun addCommandListener(onCommand: (Map<String, Any>) -> Unit)
    /**
     * 移除命令状态监听器
     * @param onCommand 命令监听器
     * */
    fun removeCommandListener(onCommand: (Map<String, Any>) -> Unit)


    /**
     * 设置全部状态监听器
     * @param state 全部状态改变监听器
     * */
    fun addStateProvideListener(state: (List<DeviceListBean>) -> Unit)
    /**
     * 移除全部状态监听器
     * @param state 全部状态改变监听器
     * */
    fun removeStateProvideListener(state: (List<DeviceListBean>) -> Unit)



    /**
     * 添加到某分组
     * @param deviceIds 设备列表
     * @param groupId 目的分组Id
     * @param extraInfo 额外信息
     * @param onResult 每添加进组回调
     * @param onFinish 添加完成
     * */
    fun addDeviceToGroup(
        deviceIds: List<String>,
        groupId: String? = null,
        extraInfo: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )


    /**
     * 从某分组移除
     * @param deviceIds 设备列表
     * @param groupId 目的分组Id
     * @param extraInfo 额外信息
     * @param onResult 每移除出组回调
     * @param onFinish 移除完成
     * */
    fun removeDeviceFromGroup(
        deviceIds: List<String>,
        groupId: String,
        extraInfo: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * 发现设备
     * @param timeout 超时时间，如果发现方式没有超时机制，则超时后停止发现。如果有超时机制，则不会对其产生影响
     * @param onResult 发现的设备结果回调，每发现一个设备都会调用一次
     * */
    fun discoverDevice(
        timeout: Long,
        onResult: (List<DeviceListBean>) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // This is the default for implementations without timed discovery. onResult is never
        // called, and onFinish receives the NotSupported state. With no onFinish, the call has no
        // visible effect.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 发现可添加设备
     * 1. 可直接添加的配网设备，在搜索到时自动直接添加
     * 2. 由子设备激活的子网需要手动添加的设备，搜索到时回调返回，提供给用户选择。暂时表现处理
     * @param onResult 发现的设备结果回调，每发现一个设备都会调用一次
     * */
    fun discoverDevice(
        onResult: (List<DeviceListBean>) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )


    /**
     * 停止发现
     * */
    fun stopDiscoverDevice()


    /** 绑定
     * @param deviceId deviceId 唯一不变的字符串标识
     * @param extraInfo 额外信息
     * @param onResult 绑定的设备信息回调
     * @param onFail 绑定失败信息
     * */
    fun bindDevice(
        deviceId: String,
        extraInfo: Map<String, Any>? = null,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null,
        onCloudConfirm:((Map<String, Any>?,Promise)->Unit)? = null
    ) {
        // By default onResult, onFail and onCloudConfirm are never invoked. Only onFinish reports
        // NotSupported.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    var bindDeviceCloudConfirmEnable:Boolean


    /** 绑定
     * @param deviceIds deviceId 唯一不变的字符串标识
     * @param extraInfo 额外信息
     * @param onResult 绑定的设备信息回调
     * @param onFail 绑定失败信息
     * */
    fun bindDevice(
        deviceIds: List<String>,
        extraInfo: Map<String, Any>? = null,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null,
        onCloudConfirm:((Map<String, Any>?,Promise)->Unit)? = null)


    /** 解绑设备
     *
     * @param deviceId deviceId 唯一不变的字符串标识
     * @param onResult 解绑的设备信息回调
     * @param onFail 解绑失败信息
     *
     * */
    fun unbindDevice(
        deviceId: String,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        // By default the single-device unbind calls neither onResult nor onFail. Only onFinish
        // receives NotSupported.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /** 解绑设备
     *
     * @param deviceIds deviceId 唯一不变的字符串标识
     * @param onResult 解绑的设备信息回调
     * @param onFail 解绑失败信息
     * */
    fun unbindDevice(
        deviceIds: List<String>,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )
    /**
     * 扫描局域网下同一网络环境下APP所在网络的所有的WLAN，SSID，RSSI...等信息
     * @param deviceId 设备ID
     * @param extraParam 额外参数
     * */
    fun scanWlan(deviceId:String?,extraParam:Map<String,Any>?=null,onResult:(List<WlanBean>)->Unit,onFinish: ((Int) -> Unit)?=null){
        // By default no scan happens and onResult is never called. The NotSupported state goes to
        // onFinish.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    fun connectWlan(deviceId:String?,map: Map<String, Any>,onSuccess: (DeviceListBean) -> Unit,onFail:((Int)->Unit)?=null){
        // With no onFinish here, NotSupported is delivered through onFail, the same value other
        // defaults pass to onFinish.
        onFail?.invoke(FinishStates.NotSupported.state)
    }


    /**
     * 启动智能配网
     * @param manufacType MANUFAC_TYPE_*
     * @param extraParam 额外参数
     * @param onSuccess 配网成功
     * @param onFail 配网结束
     * */
    fun smartConfig(manufacType:Int,extraParam:Map<String,Any>,onSuccess: (List<DeviceListBean>) -> Unit,onFail:((Int)->Unit)?=null){
        // By default smartConfig reports NotSupported through onFail and never calls onSuccess.
        // The default stopSmartConfig does nothing.
        onFail?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 停止智能配网
     * @param manufacType MANUFAC_TYPE_*
     * */
    fun stopSmartConfig(manufacType: Int){
    }

}
