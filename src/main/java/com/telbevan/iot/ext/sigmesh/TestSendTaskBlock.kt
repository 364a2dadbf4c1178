package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.bean.DeviceListBean

/**
 * A block that accepts an optional Int and an optional device and ignores both.
 */
private val testSendTaskBlock: (Int?, DeviceListBean?) -> Unit = { _: Int?, _: DeviceListBean? -> }
