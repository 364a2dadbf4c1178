/*
 * Plain enum of four constants, with no fields or methods.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * 不同方案的厂商标识
 */
enum class ModelVendor {
    NONE,
    TELINK,
    LORVEVEL,
    REALTEK,
}
