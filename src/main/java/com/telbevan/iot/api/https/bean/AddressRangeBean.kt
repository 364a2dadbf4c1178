package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * Both bounds are strings and stay null when missing from JSON.
 */
data class AddressRangeBean(
    /**
     * The `lowAddress` and the `highAddress` properties define a range of addresses.
     */
    @SerializedName("lowAddress") var lowAddress: String? = null,


    @SerializedName("highAddress") var highAddress: String? = null,
)
