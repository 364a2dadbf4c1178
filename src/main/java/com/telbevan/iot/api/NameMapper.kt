/*
 * Maps a name string to a value of covariant type T.
 */
package com.telbevan.iot.api

// 根据名称映射到对应的值
interface NameMapper<out T> {
    fun fromName(name: String): T

}
