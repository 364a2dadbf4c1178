package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.telbevan.iot.api.bean.DeviceListBean

/**
 *@ClassName: SigMeshBean
 */
data class SigMeshBean(
    @SerializedName("netKey")
    @Deprecated("use netKeys instead")
    var netKey: String? = null,
    @SerializedName("appKey")
    @Deprecated("use appKeys instead")
    var appKey: String? = null,
    @SerializedName("meshJson")
    @Deprecated("data should be stored in device info")
    var meshJson: String? = null,
    @SerializedName("provisioners")
    var provisioners: List<ProvisionerBean>? = null,
    @SerializedName("devices")
    var devices: List<DeviceListBean>? = null,
    @SerializedName("netKeys")
    var netKeys: List<NetworkKeyBean>? = null,
    @SerializedName("appKeys")
    var appKeys: List<ApplicationKeyBean>? = null,
    @SerializedName("ivIndex")
    var ivIndex: String? = null
)
