package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * 请求返回的对象
 *
 */

@Deprecated(message = "")
data class CommandListBean(
    @SerializedName("status")
    var status: String?= null,
    @SerializedName("errorCode")
    var errorCode: String?= null,

    @SerializedName("token")
    var token: String?= null,
    @SerializedName("userId")
    var userId: String?= null,
    @SerializedName("email")
    var email: String?= null,
    @SerializedName("groupId")
    var groupId: String?= null,
    @SerializedName("groupName")
    var groupName: String?= null,
    @SerializedName("groupPassword")
    var groupPassword: String?= null,
    @SerializedName("mesh")
    var mesh: MeshBean?= null,
    @SerializedName("sigMesh")
    var sigMesh: SigMeshBean?= null,
    @SerializedName("locale")
    var locale: String?= null,
    @SerializedName("host")
    var host: String?= null,
    @SerializedName("mqttKey")
    var mqttKey: String?= null,
    @SerializedName("url")
    var url: String?= null,
    @SerializedName("otaCheckResultList")
    var otaCheckResultList: List<OtaCheckResultListBean>?= null,
    @SerializedName("temporary")
    var temporary:  Boolean?= null,

    @SerializedName("expiration")
    var expiration: Long?= null

)
