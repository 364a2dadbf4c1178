/*
 * Gson-mapped message carrying a request id, intent, routing key and PayloadBean payload, each
 * nullable and null by default.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class OutputBean(
    @SerializedName("requestId")
    var requestId: String? = null,
    @SerializedName("intent")
    var intent: String? = null,
    @SerializedName("routingKey")
    var routingKey: String? = null,
    @SerializedName("payload")
    var payload: PayloadBean? = null
)
