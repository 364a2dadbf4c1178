/*
 * Holds one device record mapped by Gson from the JSON keys named in each @SerializedName, with
 * nested beans for name, states, commands and child devices in subList, which reuses this same
 * type. Every property is a nullable var defaulting to null, so a missing key leaves null instead
 * of failing. Identity rests on deviceId alone: equals, hashCode and compareTo ignore every other
 * field, so sets, maps and sorted lists treat two records with the same id as one device even when
 * their contents differ.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * Because equals and hashCode are written out below, the data class keeps those instead of
 * generating field-wise ones, while copy and toString are still generated over all constructor
 * properties.
 */
data class DeviceListBean(

    @SerializedName("deviceId")
    var deviceId: String? = null,

    @SerializedName("deviceUuid")
    var deviceUuid: String? = null,

    @SerializedName("idInt")
    var idInt: Int? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("typeInt")
    var typeInt: String? = null,

    @SerializedName("extType")
    var extType: String? = null,

    @SerializedName("traits")
    var traits: MutableList<String>? = null,

    @SerializedName("name")
    var name: NameBean? = null,

    @SerializedName("willReportState")
    var willReportState: Boolean? = null,

    @SerializedName("roomHint")
    var roomHint: String? = null,

    @SerializedName("structureHint")
    var structureHint: String? = null,

    @SerializedName("deviceInfo")
    var deviceInfo: DeviceInfoBean? = null,

    @SerializedName("deviceUuidInfo")
    var deviceUuidInfo: DeviceUuidInfo? = null,

    @SerializedName("subList")
    var subList: List<DeviceListBean>? = null,

    @SerializedName("customData")
    var customData: CustomDataBean? = null,

    @SerializedName("states")
    var states: StatesBean? = null,

    @SerializedName("statesHex")
    var statesHex: String? = null,

    @SerializedName("attributes")
    var attributes: AttributesBean? = null,

    @SerializedName("execution")
    var execution: List<ExecutionListBean>? = null,

    @SerializedName("execHex")
    var execHex: String? = null,

    @SerializedName("commands")
    var commands: MutableList<CommandListBean>? = null,

    @SerializedName("networkFlags")
    var networkFlags: Int? = null,

    @SerializedName("modelIdList")
    var modelIdList: MutableList<Int>? = null,

    @SerializedName("otaState")
    var otaState: OtaStateBean? = null,

    @SerializedName("iconName")
    var iconName: String? = null,

    @SerializedName("imageUrl")
    var imageUrl: String? = null,

    @SerializedName("favorite")
    var favorite: Boolean? = null,

    @SerializedName("count")
    var count: Int? = null,

    @SerializedName("linkageIndex")
    var linkageIndex: Int? = null,

    @SerializedName("createTime")
    var createTime: Long? = null,

    @SerializedName("refreshTime")
    var refreshTime: Long? = null,

    @SerializedName("updatedBy")
    var updatedBy: String? = null,

    @SerializedName("node")
    var node: Node? = null,

    @SerializedName("featureFlag")
    var featureFlag: Int? = null,

    @SerializedName("activeFeatureFlag")
    var activeFeatureFlag: Int? = null,

    @SerializedName("associatedWith")
    var associatedWith: String? = null,

    @SerializedName("networkUUID")
    var networkUUID: String? = null,

    @SerializedName("configurationStatus")
    var configurationStatus: String? = null,

    @SerializedName("syncState")
    var syncState: Int? = null,

    @SerializedName("sceneParamDescriptors")
    var sceneParamDescriptors: MutableList<ParamDescriptor>? = null,

    @SerializedName("sensorInfo")
    var sensorInfo: SensorInfo? = null
) : Comparable<DeviceListBean>, Cloneable {
    // Ordered by deviceId, consistent with equals below; a null id comes first.
    override fun compareTo(other: DeviceListBean): Int {
        return compareValues(deviceId, other.deviceId)
    }

    // Made public and delegated to Object.clone, which succeeds because the class implements
    // Cloneable; the copy is shallow, so lists such as traits, commands and subList and nested
    // beans stay shared, and mutating them through the clone also changes the original.
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        // Any other type, and null, is never equal.
        if (other !is DeviceListBean) {
            return false
        }
        // Two records whose deviceId is null count as equal, since null == null is true.
        return other.deviceId == this.deviceId
    }

    override fun hashCode(): Int {
        // A null deviceId hashes to 0, which keeps all null-id records, equal above, in one hash
        // bucket as the equals contract requires.
        return this.deviceId?.hashCode() ?: 0
    }
}
