/*
 * Declares an optional scheduler-clearing hook whose default body does nothing.
 */
package com.telbevan.iot.api

interface PassiveSchedulerHandler {
    fun removeAllCommonSchedulers(force: Boolean = false) {}
}
