/*
 * Tells whether a model id fits 16 bits and is listed in SigMeshModel.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telink.sig.mesh.model.SigMeshModel

fun isSigModel(modelId: Int): Boolean {
    if (modelId > 0xffff) {
        return false
    }
    return SigMeshModel.values().any { it.modelId == modelId }
}
