package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * Describes a provisioner and its allocated address and scene ranges.
 */
data class ProvisionerBean(
    @SerializedName("provisionerName")
    var provisionerName: String? = null,
    @SerializedName("unicastAddress")
    var unicastAddress: String? = null,
    @SerializedName("uuid")
    var UUID: String? = null,
    @SerializedName("allocatedUnicastRange")
    var allocatedUnicastRange: AddressRangeBean? = null,
    @SerializedName("allocatedGroupRange")
    var allocatedGroupRange: AddressRangeBean? = null,
    @SerializedName("allocatedSceneRange")
    var allocatedSceneRange: SceneRangeBean? = null
)
