package com.telbevan.iot.api

import android.content.Context

/**
 * Every member has a default, so implementers override only what they support; by default
 * lostMessages is empty and listeners are ignored.
 */
interface LostMessageCollection<M> {

    /**
     * 所有搜索到的设备
     * */
    val lostMessages: List<M>
        get() = listOf()

    /**
     * 设置搜索监听器
     * @param onLostMessageAdded 消息添加回调
     * @param onLostMessageRemoved 消息移除回调
     * */
    fun addOnLostMessageChangeListener(onLostMessageAdded: (M) -> Unit, onLostMessageRemoved: (M) -> Unit) {}
    /**
     * 移除搜索监听器
     * @param onLostMessageAdded 消息添加回调
     * @param onLostMessageRemoved 消息移除回调
     * */
    fun removeOnLostMessageChangeListener(onLostMessageAdded: (M) -> Unit, onLostMessageRemoved: (M) -> Unit) {}

    fun init(context: Context) {
    }
    fun release() {
    }

}
