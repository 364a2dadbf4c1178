/*
 * Defines the single entry point an app uses to drive IoT devices. It merges twelve capability
 * interfaces with device discovery, binding, editing, grouping, listener registration, export and
 * request services, and an OTA handler. Most operations are asynchronous and report through
 * callbacks: onResult carries device beans, onFail carries lists of strings, and onFinish carries
 * an Int status code. Only the two deprecated members have bodies here; every other member is left
 * to an implementation.
 */
package com.telbevan.iot.api

import android.content.Context
import com.telbevan.iot.api.bean.DeviceListBean

/**
 * Inherits every member of the twelve listed interfaces, so one implementation of IotManager must
 * also satisfy all of them.
 */
interface IotManager : MessageDebugger, LinkageManager, LostDeviceCollection,
    DeviceSource, SceneManager, SchedulerManager, RouteSubscribe, AppLifecycle, NetworkSharing,
    ISmartConfigurator, IApConfigurator, SensorSettingManager {

    /**
     * 初始化所有参数和插件数据
     */
    fun init(
        context: Context,
        configuration: IotConfiguration? = null,
        onInitState: ((InitState) -> Unit)? = null
    )

    /**
     * 初始化所有参数和插件数据
     */
    @Deprecated(
        message = "use init(Context, IotConfiguration?, ((initState: InitState) -> Unit)?) instead.",
        replaceWith = ReplaceWith("onInitState?.invoke(InitState.Destroyed)")
    )
    /**
     * The default body does no setup and at once reports InitState.Destroyed, so callers still
     * using the map form see that state unless an implementation overrides it.
     */
    fun init(
        context: Context,
        configMap: Map<String, Any>? = null,
        onInitState: ((InitState) -> Unit)? = null
    ) {
        onInitState?.invoke(InitState.Destroyed)
    }

    /**
     * 触发mesh网络自动连接
     */
    fun autoConnect(deviceId: String? = null)

    /**
     * 添加本地数据监听者
     */
    fun addStatesProvideListener(onStateChange: (List<DeviceListBean>) -> Unit)

    /**
     * 移除本地数据监听者
     */
    fun removeStatesProvideListener(onStateChange: (List<DeviceListBean>) -> Unit)

    /**
     * All three callbacks are optional and default to null, so a caller can subscribe to sync,
     * refresh or delete lists independently.
     */
    fun addDevicesProvideListener(
        onDeviceSync: ((List<DeviceListBean>) -> Unit)? = null,
        onDeviceRefresh: ((List<DeviceListBean>) -> Unit)? = null,
        onDeviceDelete: ((List<DeviceListBean>) -> Unit)? = null,
    )

    /**
     * Takes the same three optional slots as addDevicesProvideListener, for unregistering.
     */
    fun removeDevicesProvideListener(
        onDeviceSync: ((List<DeviceListBean>) -> Unit)? = null,
        onDeviceRefresh: ((List<DeviceListBean>) -> Unit)? = null,
        onDeviceDelete: ((List<DeviceListBean>) -> Unit)? = null,
    )

    /**
     * 网络连接状态监听
     */
    fun addConnectionStateListener(onConnectionChange: (netFlag: NetFlag, stateCode: Int, param: Map<String, Any>?) -> Unit)

    /**
     * 移除网络连接状态监听
     */
    fun removeConnectionStateListener(onConnectionChange: (netFlag: NetFlag, stateCode: Int, param: Map<String, Any>?) -> Unit)

    /**
     * 获取当前已初始化完成的网络
     */
    fun getConnectedNets(): List<NetFlag>

    /**
     * 获取wifi ip
     */
    fun getWifiIpAddress(onResult: ((String) -> Unit)? = null)

    /**
     * 开始发现设备
     * @param flag 默认mesh设备
     */
    fun discoverDevice(
        flag: NetFlag = NetFlag.MESH,
        onResult: (List<DeviceListBean>) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * Counterpart of discoverDevice; it takes no callback.
     */
    fun stopDiscoverDevice()

    /**
     * Binds several ids in one call: only onResult is required, while onFail gets a list of
     * strings and onFinish an Int status.
     */
    fun bindDevice(
        deviceIds: List<String>,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * 更新设备属性
     */
    fun updateDeviceProperties(
        deviceId: String,
        device: DeviceListBean,
        onResult: (DeviceListBean) -> Unit,
        onFinish: (Int) -> Unit
    )

    /**
     * The default body never calls onResult and only passes FinishStates.NotSupported.state to
     * onFinish when that callback is non-null.
     */
    @Deprecated(
        message = "no longer use",
        replaceWith = ReplaceWith("onFinish?.invoke(FinishStates.NotSupported.state)")
    )
    fun updateDeviceImage(
        deviceId: String,
        imageParam: Map<String, Any>,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 删除设备
     */
    fun deleteDevice(
        deviceId: String,
        onResult: (DeviceListBean) -> Unit,
        onFinish: ((Int) -> Unit)?
    )

    /**
     * 重命名设备名称
     */
    fun renameDevice(
        deviceId: String,
        newName: String,
        onResult: (DeviceListBean) -> Unit,
        onFinish: (Int) -> Unit
    )

    /**
     * 获取全部本地设备数据
     */
    fun getAllDevice(): List<DeviceListBean>

    /**
     * 解绑设备
     */
    fun unbindDevice(
        deviceIds: List<String>,
        forceDelete: Boolean? = null,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * Start/stop pair: the data to export goes in as one String, and results come back as Strings.
     */
    fun startExportService(datas: String, onResult: ((String) -> Unit)? = null)

    fun stopExportService(onResult: ((String) -> Unit)? = null)

    /**
     * Start/stop pair that takes the server IP as a String and returns String results.
     */
    fun startRequestService(serverIp: String, onResult: ((String) -> Unit)? = null)

    fun stopRequestService(onResult: ((String) -> Unit)? = null)

    /**
     * 添加设备到分组中
     */
    fun addDeviceToGroup(
        deviceIds: List<String>,
        groupId: String? = null,
        param: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * Unlike addDeviceToGroup, groupId is required here and there is no extra param map.
     */
    fun removeDeviceFromGroup(
        deviceIds: List<String>,
        groupId: String,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    /**
     * Returns a handler with its own init and release calls, separate from init and destroy here.
     */
    fun getIotOtaHandler(): IotOtaHandler

    /**
     * Listeners receive a permission name and its description as two Strings.
     */
    fun addPermissionRequestListener(permissionReq: (permissionName: String, permDesc: String) -> Unit)

    fun removePermissionRequestListener(permissionReq: (permissionName: String, permDesc: String) -> Unit)

    /**
     * Listeners receive a setting name and its description as two Strings.
     */
    fun addSettingRequestListener(settingReq: (settingName: String, settingDesc: String) -> Unit)

    fun removeSettingRequestListener(settingReq: (settingName: String, settingDesc: String) -> Unit)

    fun destroy()
}
