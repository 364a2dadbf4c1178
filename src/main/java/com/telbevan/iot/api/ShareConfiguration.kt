/*
 * Holds the mesh credentials, server endpoints, user session, MQ topics and group settings, and
 * can be built from a loosely typed map.
 */
package com.telbevan.iot.api

import com.google.gson.Gson
import com.telbevan.iot.api.https.bean.SigMeshBean

data class ShareConfiguration(
    var meshName: String? = "",
    var meshPassword: String? = "",
    var netKey: String? = null,
    var appKey: String? = null,
    var ivIndex: String? = null,

    var host: String? = null,
    var mqHost: String? = null,
    var url: String? = null,
    var userId: String? = null,
    var token: String? = null,
    var appMq: String? = null,// app订阅的mq
    var devMq: String? = null,// 设备订阅的mq

    var locale: String? = null,
    var groupId: String? = null,// 组id
    var groupPassword: String? = null,

    var sigMesh: SigMeshBean? = null,
    var clientId: String? = null
) {
    companion object {
        /**
         * Copies the map into a HashMap, serializes it to JSON with Gson, then parses that JSON
         * into this class. Keys therefore need to match property names, and Gson ignores keys that
         * match none. Any exception during conversion is printed and the method returns null
         * instead of throwing.
         */
        fun fromMap(map: Map<String, Any>): ShareConfiguration? {
            return try {
                val hashMap = HashMap<String, Any>(map)
                val gson = Gson()
                val json = gson.toJson(hashMap)
                gson.fromJson(json, ShareConfiguration::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
