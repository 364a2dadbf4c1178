/*
 * Converts alarm values of type T to and from integer arrays.
 */
package com.telbevan.iot.api

interface AlarmParser<T> {
    fun parse(param: IntArray): T?
    fun fromData(data: T): IntArray?
}
