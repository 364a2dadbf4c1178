/*
 * Registers the default parsers, OnlineStatusParserV0 for version 0 and OnlineStatusParserV1 for
 * version 1, with an extension form that delegates to the same function.
 */
@file:JvmName("VersionOnlineStatusParserKt")

package com.telbevan.iot.ext.sigmesh.status

import android.util.SparseArray
import com.telbevan.iot.api.bean.StatesBean

fun defaultRegister(parser: VersionOnlineStatusParser<SparseArray<StatesBean>>) {
    parser.register(0, OnlineStatusParserV0())
    parser.register(1, OnlineStatusParserV1())
}

/**
 * 扩展形式：parser.defaultRegister() 同 defaultRegister(parser)
 */
@JvmName("defaultRegisterOf")
fun VersionOnlineStatusParser<SparseArray<StatesBean>>.defaultRegister() = defaultRegister(this)
