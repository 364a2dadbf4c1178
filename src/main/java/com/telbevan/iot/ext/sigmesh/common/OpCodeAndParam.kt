package com.telbevan.iot.ext.sigmesh.common

/**
 * @param opcode 操作码
 */
data class OpCodeAndParam(
    val opcode: Int,
    val parameters:String
)
