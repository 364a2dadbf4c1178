/*
 * Turns an Int key and raw bytes into a typed value.
 */
package com.telbevan.iot.api

interface StatusParser<T> {
	fun parse(key: Int, params: ByteArray): T
}
