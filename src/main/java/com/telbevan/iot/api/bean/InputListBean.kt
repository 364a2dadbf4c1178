/*
 * One entry of InputBean.inputs: an intent string with its PayloadBean, both nullable.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class InputListBean(
    @SerializedName("intent")
    var intent: String? = null,
    @SerializedName("payload")
    var payload: PayloadBean? = null,
    )
