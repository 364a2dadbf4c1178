/*
 * Describes one network as a Gson-mapped record, each property bound by @SerializedName to a JSON
 * key of the same spelling: its keys, the current provisioner, the provisioners list and its
 * DeviceListBean devices.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName
import com.telbevan.iot.api.https.bean.ProvisionerBean

/**
 * Every property is nullable with a null default, so readers must null-check them; the two group
 * fields are single Strings, not lists.
 */
data class NetworkInfoBean(

    @SerializedName("networkUUID")
    var networkUUID: String? = null,
    //网络名称
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("appKey")
    var appKey: String? = null,
    //网络密匙
    @SerializedName("netKey")
    var netKey: String? = null,
    //管理员信息
    @SerializedName("provisioner")
    var provisioner: ProvisionerBean? = null,
    //网络所有管理者
    @SerializedName("provisioners")
    var provisioners: MutableList<ProvisionerBean>? = null,

    //设备
    @SerializedName("devices")
    var devices: MutableList<DeviceListBean>? = null,

    @SerializedName("defaultGroupList")
    var defaultGroupList:String?=null,

    @SerializedName("groupImageUrlList")
    var groupImageUrlList:String?=null
)
