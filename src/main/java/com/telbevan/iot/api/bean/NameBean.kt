/*
 * Gson-mapped naming data with single name, defaultName and nickname values beside the list forms
 * defaultNames and nicknames, all nullable and null by default.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class NameBean(
    @SerializedName("defaultNames")
    var defaultNames: List<String>? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("nicknames")
    var nicknames: List<String>? = null,
    @SerializedName("defaultName")
    var defaultName: String? = null,
    @SerializedName("nickname")
    var nickname: String? = null,
)
