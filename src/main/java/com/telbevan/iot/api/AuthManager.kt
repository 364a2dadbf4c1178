/*
 * Adds and removes force-logout callbacks that receive an Any and an Int.
 */
package com.telbevan.iot.api

interface AuthManager {

    /**
     * 注册强制退出监听
     */
    fun addOnForceLogOffListener(listener : (Any, Int) -> Unit)

    fun removeOnForceLogOffListener(listener : (Any, Int) -> Unit)
}
