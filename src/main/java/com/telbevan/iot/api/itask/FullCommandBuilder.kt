/*
 * Declares one method that yields a complete command as a byte array.
 */
package com.telbevan.iot.api.itask

interface FullCommandBuilder {
    fun buildFullCommand(): ByteArray
}
