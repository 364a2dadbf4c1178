/*
 * Exposes a mutable, nullable slot for a ModuleDeviceService implementation.
 */
package com.telbevan.iot.api

interface ModuleDeviceServiceHolder {

    var moduleDeviceService: ModuleDeviceService?

}
