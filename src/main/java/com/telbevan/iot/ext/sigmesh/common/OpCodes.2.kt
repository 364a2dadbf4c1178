package com.telbevan.iot.ext.sigmesh.common

/**
 * Equals VENDOR_MODEL_LIGHT_S.modelId, but the two values are not linked in code.
 */
const val VENDOR_ID = 0x0211
