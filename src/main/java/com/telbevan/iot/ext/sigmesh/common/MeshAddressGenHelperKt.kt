package com.telbevan.iot.ext.sigmesh.common

/**
 * 场景范围
 */
val sceneIdRange: IntRange = 1..65535

/**
 * 组范围
 */
val groupAddressRange: IntRange = 0xC000..0xFEFF
