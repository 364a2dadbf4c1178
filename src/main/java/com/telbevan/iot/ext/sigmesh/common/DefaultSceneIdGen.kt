/*
 * Reuses the address generator to hand out scene IDs 0x01–0xFE, randomly or in order.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * 默认的场景ID
 * 生成器，支持随机生成或顺序生成。
 * */
@Suppress("MemberVisibilityCanBePrivate")
open class DefaultSceneIdGen(random: Boolean = true) : DefaultMeshAddressGen(random) {
    override val allAddressList = (0x01..0xFE).toList()
}
