package com.telbevan.iot.api

import android.content.Context
import com.telink.sig.mesh.demo.model.Mesh
import com.telink.sig.mesh.model.DeviceInfo

/**
 * sigMesh持久化存储接口
 */
@Deprecated("Deprecated")
interface MeshStorageHandler {

    /**
     * 最好在Application中执行init方法
     *
     * @param context
     * @param callback (Boolean) -> Unit 成功与否
     */
    fun meshInit(context: Context, netKey: ByteArray, appKey: ByteArray, meshJson: String? = null, callback: ((Boolean) -> Unit)? = null)

    /**
     * 订阅mesh服务，在收到com.telink.sig.mesh.action.SDK_STARTED时调用
     */
    fun meshSDKStarted()

    /**
     * 添加废弃的mesh设备，用于被放入废弃列表，后续需要恢复出厂设置
     *
     * @param deviceList List<Any> 废弃的设备列表，不带addr的beanList或者addrList<Int>
     */
    fun meshRemoveDevices(deviceList: List<Any>)

    /**
     * 添加或更新mesh设备
     *
     * @param deviceList List<DeviceInfo> 添加或更新的设备列表
     */
    fun meshAddOrUpdateDevices(deviceList: List<DeviceInfo>)

    /**
     * 重置网络
     * @param netKey ByteArray
     * @param appKey ByteArray
     */
    fun meshResetNetwork(netKey: ByteArray, appKey: ByteArray)

    /**
     * 获取mesh对象Mesh
     *
     * @return Mesh 返回mesh对象
     */
    fun meshGetMesh(): Mesh

    /**
     * 添加设备到场景
     *
     * @param sceneId 场景标识
     * @param deviceList List<Any> 设备列表
     */
    fun meshAddDevicesToScene(sceneId: Int, deviceList: List<Any>)

    /**
     * 从场景中移除设备
     *
     * @param sceneId 场景标识
     * @param deviceList List<Any> 设备列表
     */
    fun meshRemoveDevicesFromScene(sceneId: Int, deviceList: List<Any>)

    /**
     * 切换网络，当前账号的网络列表发生变化时就会切换网络
     *
     */
    fun meshChangeNetwork()

    /**
     * 为设备分配单播地址
     *
     * @param uuid String?
     * @return Int
     */
    fun meshAllocUnicastAddress(uuid: String? = null): Int

    /**
     * 新增或删除设备的subAddr时需要用到，然后发送命令时使用
     *
     * @param deviceList List<Any> 设备列表
     * @param address Int 需要添加的subAddr
     */
    fun meshAddDeviceSubscription(deviceList: List<Any>, address: Int)

    /**
     * 新增或删除设备的subAddr时需要用到，然后发送命令时使用
     *
     * @param deviceList List<Any> 设备列表
     * @param address Int 需要移除的subAddr
     */
    fun meshRemoveDeviceSubscription(deviceList: List<Any>, address: Int)

    /**
     * 用于分配场景id的函数
     *
     * @return Int 分配的id
     */
    fun meshAllocSceneId(): Int
}
