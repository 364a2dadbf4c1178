/*
 * Converts device information of any input type T into D, or null.
 */
package com.telbevan.iot.api

interface DeviceInfoParser <D> {

    fun <T> parse(deviceInfo: T): D?

}
