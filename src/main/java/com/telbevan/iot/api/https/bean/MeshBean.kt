/*
 * Holds a mesh name and password, which Gson maps to the JSON keys given in @SerializedName.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class MeshBean (
    @SerializedName("meshName")
    var meshName:String?=null,
    @SerializedName("meshPassword")
    var meshPassword:String?=null
)
