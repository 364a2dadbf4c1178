/*
 * Holds the body of an outgoing request as one flat set of optional fields, mapped to JSON keys
 * through the SerializedName annotations. A caller fills only the fields its request needs and
 * leaves the rest null.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so the no-argument constructor works, and Gson with default
 * settings leaves null fields out of the serialized JSON.
 */
data class ReqPayloadBean(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("veriCode")
    var veriCode: String? = null,
    @SerializedName("newPassword")
    var newPassword: String? = null,
    @SerializedName("mqttKey")
    var mqttKey: String? = null,
    @SerializedName("flavor")
    var flavor: String? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("locale")
    var locale: String? = null,
    @SerializedName("appId")
    var appId: String? = null,
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("meshJson")
    var meshJson: String? = null,
    @SerializedName("otaToCheckList")
    var otaToCheckList: List<OtaCheckListBean>? = null,
    @SerializedName("expiration")
    var expiration: Long? = null
)
