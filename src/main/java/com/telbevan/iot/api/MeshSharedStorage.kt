/*
 * Deprecated contract for adding and removing callbacks that receive each new mesh token, typed
 * only as Any.
 */
package com.telbevan.iot.api

/**
 * Mesh 共享存储监听
 *
 * @param onChange meshToken改变回调参数
 * */
@Deprecated("Deprecated")
interface MeshSharedStorage
{
    fun addSharedStorageListener(onChange:(newMeshToken:Any)->Unit)
    fun removeSharedStorageListener(onChange:(newMeshToken:Any)->Unit)
}
