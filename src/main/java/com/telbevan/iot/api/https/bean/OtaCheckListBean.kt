/*
 * Describes a device by session id, manufacturer (name and numeric id), model (name and numeric
 * id), hardware model and software version.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class OtaCheckListBean(
    @SerializedName("sessionId")
    var sessionId:String?=null,
    @SerializedName("manufacturerId")
    var manufacturerId:Int?=null,
    @SerializedName("manufacturer")
    var manufacturer:String?=null,
    @SerializedName("model")
    var model:String?=null,
    @SerializedName("modelId")
    var modelId:Int?=null,
    @SerializedName("hwModel")
    var hwModel:String?=null,
    @SerializedName("swVersion")
    var swVersion:String?=null
)
