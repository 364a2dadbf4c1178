/*
 * Declares a test hook whose default send implementation does nothing.
 */
package com.telbevan.iot.api.test

public interface CommandTesting {
    public fun testSend(deviceId: String, opcode: Int, data:ByteArray) {

    }
}
