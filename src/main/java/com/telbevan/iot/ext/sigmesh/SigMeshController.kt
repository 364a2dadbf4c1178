package com.telbevan.iot.ext.sigmesh

/**
 * As a const, this value is inlined wherever it is used.
 */
const val CONTROL_RETRY_ENABLE = false
