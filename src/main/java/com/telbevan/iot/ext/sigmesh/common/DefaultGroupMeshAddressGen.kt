/*
 * Hands out group addresses from 0xC000 up to 0xFEFC, randomly or in order.
 */
package com.telbevan.iot.ext.sigmesh.common

open class DefaultGroupMeshAddressGen(random: Boolean = true) : DefaultMeshAddressGen(random) {
    override val allAddressList = (0xC000 until 0xFEFD).toList()
}
