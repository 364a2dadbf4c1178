/*
 * Holds a payload that Gson reads from JSON, with each property tied to the key named in its
 * @SerializedName and covering account, group, broker, mesh, device, OTA, service and link fields.
 * Every property is nullable and defaults to null, so any key missing from the JSON stays null.
 * Callers can copy the object through clone before changing its mutable fields.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.telbevan.iot.api.bean.DeviceListBean

@Since(2.0)
data class DataBean(

    @SerializedName("email")
    @Since(2.0)
    var email: String? = null,

    @SerializedName("userId")
    @Since(2.0)
    var userId: String? = null,

    @SerializedName("token")
    @Since(2.0)
    var token: String? = null,
    @SerializedName("mobile")
    @Since(2.0)
    var mobile: String? = null,
    @SerializedName("flavor")
    @Since(2.0)
    var flavor: String? = null,
    @SerializedName("groupId")
    @Since(2.0)
    var groupId: String? = null,
    @SerializedName("groupName")
    @Since(2.0)
    var groupName: String? = null,
    @SerializedName("groupPassword")
    @Since(2.0)
    var groupPassword: String? = null,
    @SerializedName("locale")
    @Since(2.0)
    var locale: String? = null,
    @SerializedName("host")
    @Since(2.0)
    var host:String?=null,
    @SerializedName("appMq")
    @Since(2.0)
    var appMq: String? = null,
    @SerializedName("devMq")
    @Since(2.0)
    var devMq: String? = null,
    @SerializedName("fileUrl")
    @Since(2.0)
    var fileUrl: String? = null,
    @SerializedName("mesh")
    @Since(2.0)
    var mesh:MeshBean?=null,
    @SerializedName("sigMesh")
    @Since(2.0)
    var sigMesh:SigMeshBean?=null,
    @SerializedName("temporary")
    @Since(2.0)
    var temporary:Boolean?=null,
    @SerializedName("expiration")
    @Since(2.0)
    var expiration:Long?=null,
    @SerializedName("timeZoneId")
    @Since(2.0)
    var timeZoneId:String?=null,
    @SerializedName("devices")
    @Since(2.0)
    var devices: List<DeviceListBean>? = null,
    @SerializedName("appSetups")
    @Since(2.0)
    var appSetups: AppSetupsBean? = null,
    @SerializedName("otaCheckResultList")
    @Since(2.0)
    var otaCheckResultList: List<OtaCheckResultListBean>? = null,
    @SerializedName("services")
    @Since(2.0)
    var services: List<ServiceGroupBean>? = null,
    @SerializedName("serviceTermsUrl")
    @Since(2.0)
    var serviceTermsUrl: String? = null,
    @SerializedName("privacyStatementUrl")
    @Since(2.0)
    var privacyStatementUrl: String? = null,
    @SerializedName("helpUrl")
    @Since(2.0)
    var helpUrl: String? = null,
    @SerializedName("faqUrl")
    @Since(2.0)
    var faqUrl: String? = null
) : Cloneable{
    // Implementing Cloneable lets Object.clone succeed, so this exception is not raised for this
    // class.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the copy shares the same devices list and the same
        // mesh and appSetups objects as the source.
        return super.clone()
    }
}
