/*
 * Parses command strings into maps; building back returns null unless overridden.
 */
package com.telbevan.iot.api

/**
 * 用于包括透传指令的解析
 */
interface TransparentHandler {

    @Throws
    fun parseCommand(cmd: String): Map<String, Any>
    fun buildCommand(data :Map<String,Any>):String?{
        return null
    }
}
