/*
 * Contract for registering a StatusParser under a numeric protocol version.
 */
package com.telbevan.iot.ext.sigmesh.status

import com.telbevan.iot.api.StatusParser

interface VersionOnlineStatusParser<T> {
    fun register(version: Int, parser: StatusParser<T>)
}
