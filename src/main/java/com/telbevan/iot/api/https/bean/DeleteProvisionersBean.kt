/*
 * Carries uuid strings to Gson under the JSON key "uuids".
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class DeleteProvisionersBean(
    @SerializedName("uuids")
    var uuids: List<String>? = null
)
