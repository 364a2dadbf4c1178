/*
 * Pairs an intent string with a ReqPayloadBean, which Gson maps to and from the JSON keys "intent"
 * and "payload".
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class InputListBean(
    @SerializedName("intent")
    var intent: String?=null,
    @SerializedName("payload")
    var payload:ReqPayloadBean?=null
)
