/*
 * Gson-mapped user session fields: the user and group ids, token, exchange, host, locale and app
 * id, each a nullable string that stays null when its key is absent.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class UserInfoBean(
    @SerializedName(value = "userId") var userId: String? = null,
    @SerializedName(value = "token") var token: String? = null,
    @SerializedName(value = "groupId") var groupId: String? = null,
    @SerializedName(value = "exchange") var exchange: String? = null,
    @SerializedName(value = "host") var host: String? = null,
    @SerializedName(value = "locale") var locale: String? = null,
    @SerializedName(value = "appId") var appId: String? = null,
)
