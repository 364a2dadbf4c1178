/*
 * Describes a device by cid, pid, product id and MAC, each in numeric or text form plus raw bytes
 * where given, with rfu bytes and a UUID string, for Gson mapping. Every property takes part in
 * both equals and hashCode, so the three byte arrays count by content.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName
import java.util.Arrays

data class DeviceUuidInfo(
    @SerializedName("cid")
    var cid: Int? = null,
    @SerializedName("pid")
    var pid: Int? = null,
    @SerializedName("productId")
    var productId: Long? = null,
    @SerializedName("productIdArray")
    var productIdArray: ByteArray? = null,
    @SerializedName("mac")
    var mac: String? = null,
    @SerializedName("macArray")
    var macArray: ByteArray? = null,
    @SerializedName("rfu")
    var rfu: ByteArray? = null,
    @SerializedName("deviceUUID")
    var deviceUUID: String? = null
) {
    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceUuidInfo) return false
        if (cid != other.cid) return false
        if (pid != other.pid) return false
        if (productId != other.productId) return false
        // Both null counts as equal, and exactly one null as unequal. This is the same outcome
        // Arrays.equals gives for nulls.
        if (productIdArray != null) {
            if (other.productIdArray == null) return false
            // The !! cannot throw here, because both arrays were checked non-null just above.
            if (!Arrays.equals(productIdArray!!, other.productIdArray!!)) return false
        } else if (other.productIdArray != null) return false
        if (mac != other.mac) return false
        if (macArray != null) {
            if (other.macArray == null) return false
            if (!Arrays.equals(macArray!!, other.macArray!!)) return false
        } else if (other.macArray != null) return false
        if (rfu != null) {
            if (other.rfu == null) return false
            if (!Arrays.equals(rfu!!, other.rfu!!)) return false
        } else if (other.rfu != null) return false
        return deviceUUID == other.deviceUUID
    }

    override fun hashCode(): Int {
        // Starts from cid's own value, or 0 if it is null. Then each later field is folded in as
        // 31 times the result plus its hash.
        var result = cid ?: 0
        result = 31 * result + (pid ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        // The content-based array hash lets separate but equal arrays hash alike, which keeps
        // hashCode consistent with equals.
        result = 31 * result + (if (productIdArray != null) Arrays.hashCode(productIdArray) else 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (if (macArray != null) Arrays.hashCode(macArray) else 0)
        result = 31 * result + (if (rfu != null) Arrays.hashCode(rfu) else 0)
        result = 31 * result + (deviceUUID?.hashCode() ?: 0)
        return result
    }
}
