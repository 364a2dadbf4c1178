/*
 * Gson-mapped publish settings: each property reads and writes the JSON key named in its
 * SerializedName, and retransmit nests a Transmit object.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class Publish(
    @SerializedName(value = "address") var address: String? = null,
    @SerializedName(value = "index") var index: Int = 0,
    @SerializedName(value = "ttl") var ttl: Int = 0,
    @SerializedName(value = "period") var period: Int = 0,
    @SerializedName(value = "credentials") var credentials: Int = 0,
    @SerializedName(value = "retransmit") var retransmit: Transmit? = null,
)
