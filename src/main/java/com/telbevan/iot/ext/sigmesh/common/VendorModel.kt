/*
 * Enumerates two vendor model IDs, each exposed through modelId.
 */
package com.telbevan.iot.ext.sigmesh.common

enum class VendorModel(val modelId:Int)
{
    VENDOR_MODEL_LIGHT_S(0x0211),
    VENDOR_MODEL_LIGHT_C(0x10211)
}
