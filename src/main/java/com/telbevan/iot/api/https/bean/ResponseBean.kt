package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 *@ClassName: ResponseBean
 */
data class ResponseBean(
    @SerializedName("requestId")
    var requestId: String? = null,

    @SerializedName("payload")
    var payload: RespPayloadBean? = null,

    /**
     * version 2
     */
    @SerializedName("code")
    @Since(2.0)
    var code: Int? = null,

    @SerializedName("msg")
    @Since(2.0)
    var msg: String? = null,

    @SerializedName("data")
    @Since(2.0)
    var data: DataBean? = null
)
