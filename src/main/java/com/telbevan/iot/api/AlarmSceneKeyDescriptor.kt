/*
 * Describes one scene key by value index, with optional name and value descriptors.
 */
package com.telbevan.iot.api

data class AlarmSceneKeyDescriptor(val name: String? = null, val valueIndex: Int, val valueDescriptorList: List<AlarmSceneValueDescriptor>? = null)
