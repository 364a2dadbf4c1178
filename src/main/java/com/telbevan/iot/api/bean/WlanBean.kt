/*
 * Holds one WLAN entry that Gson maps from JSON by the serialized keys; every property is nullable
 * and stays null when its key is absent.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class WlanBean(

    @SerializedName("id")
    var id: String?=null,
    @SerializedName("bssid")
    var bssid: String?=null,
    @SerializedName("freq")
    var freq: String?=null,
    @SerializedName("level")
    var level: String?=null,
    @SerializedName("flags")
    var flags: List<String>?=null,
    @SerializedName("type")
    var type: String?=null,
    @SerializedName("ssid")
    var ssid: String?=null,
    @SerializedName("key")
    var key: String?=null)
