/*
 * Describes one node as a Gson-mapped record, each property tied by @SerializedName to a JSON key,
 * such as "UUID" for UUID; key lists hold NodeKey entries, while Features, Transmit and Element
 * hold nested objects.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * Object and String properties default to null, the Booleans to false and defaultTTL to 0;
 * addresses and IDs such as unicastAddress, cid and pid stay strings, so any numeric parsing is
 * left to the code reading them.
 */
data class Node(
    @SerializedName("UUID")
    var UUID : String? = null,
    @SerializedName("macAddress")
    var macAddress : String? = null,
    @SerializedName("unicastAddress")
    var unicastAddress : String? = null,
    @SerializedName("deviceKey")
    var deviceKey : String? = null,
    @SerializedName("security")
    var security : String? = null,
    @SerializedName("netKeys")
    var netKeys : MutableList<NodeKey>? = null,
    @SerializedName("configComplete")
    var configComplete : Boolean = false,
    @SerializedName("name")
    var name : String? = null,
    @SerializedName("cid")
    var cid : String? = null,
    @SerializedName("pid")
    var pid : String? = null,
    @SerializedName("vid")
    var vid : String? = null,
    @SerializedName("crpl")
    var crpl : String? = null,
    @SerializedName("features")
    var features : Features? = null,
    @SerializedName("secureNetworkBeacon")
    var secureNetworkBeacon : Boolean = false,
    @SerializedName("defaultTTL")
    var defaultTTL : Int = 0,
    @SerializedName("networkTransmit")
    var networkTransmit : Transmit? = null,
    @SerializedName("relayRetransmit")
    var relayRetransmit : Transmit? = null,
    @SerializedName("appKeys")
    var appKeys : MutableList<NodeKey>? = null,
    @SerializedName("elements")
    var elements : MutableList<Element>? = null,
    @SerializedName("blacklisted")
    var blacklisted : Boolean = false
)
