/*
 * Holds one device's identity, network and version details in a Gson-mapped data class. Every JSON
 * key matches its property name. Equality and hashing are written by hand so that the scanResult
 * byte array is compared by content and not by reference. Two beans that differ only in cid are
 * equal and hash alike.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName
import java.util.Arrays

data class DeviceInfoBean(
    @SerializedName("manufacturer")
    var manufacturer: String? = null,
    @SerializedName("manufacturerId")
    var manufacturerId: Int? = null,
    @SerializedName("productID")
    var productID: Long? = null,
    @SerializedName("pid")
    var pid: Int? = null,
    @SerializedName("cid")
    var cid: Int? = null,
    @SerializedName("scanResult")
    var scanResult: ByteArray? = null,
    @SerializedName("model")
    var model: String? = null,
    @SerializedName("modelId")
    var modelId: Int? = null,
    @SerializedName("hwModel")
    var hwModel: String? = null,
    @SerializedName("wifiHwModel")
    var wifiHwModel: String? = null,
    @SerializedName("hwVersion")
    var hwVersion: String? = null,
    @SerializedName("swVersion")
    var swVersion: String? = null,
    @SerializedName("wifiSwVersion")
    var wifiSwVersion: String? = null,
    @SerializedName("imei")
    var imei: String? = null,
    @SerializedName("mac")
    var mac: String? = null,
    @SerializedName("wifiMac")
    var wifiMac: String? = null,
    @SerializedName("ip")
    var ip: String? = null
) {
    // cid is not compared
    override fun equals(other: Any?): Boolean {
        // Same instance: return true at once, skipping the field-by-field walk.
        if (this === other) return true
        // The is check is false for null, so null and objects of other types are unequal.
        if (other !is DeviceInfoBean) return false
        if (manufacturer != other.manufacturer) return false
        if (manufacturerId != other.manufacturerId) return false
        if (productID != other.productID) return false
        if (pid != other.pid) return false
        // Arrays.equals treats two null arrays as equal and null against non-null as unequal.
        // Otherwise it compares length and each byte.
        if (!Arrays.equals(scanResult, other.scanResult)) return false
        if (model != other.model) return false
        if (modelId != other.modelId) return false
        if (hwModel != other.hwModel) return false
        if (wifiHwModel != other.wifiHwModel) return false
        if (hwVersion != other.hwVersion) return false
        if (swVersion != other.swVersion) return false
        if (wifiSwVersion != other.wifiSwVersion) return false
        if (imei != other.imei) return false
        if (mac != other.mac) return false
        if (wifiMac != other.wifiMac) return false
        return ip == other.ip
    }

    // cid is not part of the hash
    override fun hashCode(): Int {
        // Each field is folded in as 31 times the running result plus the field's hash, and a null
        // field adds 0. Int overflow simply wraps, which is harmless for a hash.
        var result = manufacturer?.hashCode() ?: 0
        // Int fields add their own value, so manufacturerId = 5 contributes 5 at this step.
        result = 31 * result + (manufacturerId ?: 0)
        result = 31 * result + (productID?.hashCode() ?: 0)
        result = 31 * result + (pid ?: 0)
        // The array is hashed by content, so it agrees with the Arrays.equals check in equals.
        // Equal beans therefore always get equal hashes.
        result = 31 * result + (if (scanResult != null) Arrays.hashCode(scanResult) else 0)
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (modelId?.hashCode() ?: 0)
        result = 31 * result + (hwModel?.hashCode() ?: 0)
        result = 31 * result + (wifiHwModel?.hashCode() ?: 0)
        result = 31 * result + (hwVersion?.hashCode() ?: 0)
        result = 31 * result + (swVersion?.hashCode() ?: 0)
        result = 31 * result + (wifiSwVersion?.hashCode() ?: 0)
        result = 31 * result + (imei?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (wifiMac?.hashCode() ?: 0)
        result = 31 * result + (ip?.hashCode() ?: 0)
        return result
    }
}
