/*
 * Declares exporting network details and the account's sigMesh data through callbacks; both bodies
 * are empty defaults, so implementers override only what they support.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.NetworkInfoBean
import com.telbevan.iot.api.https.bean.SigMeshBean

interface NetworkSharing {
    /**
     * 导出网络信息
     */
    fun exportNetworkInfo(
            // 要导出的网络uuid
            networkUUID: String? = null,
            // 要使用的provisioner的uuid
            provisionerUUID: String? = null,
            onResult: (NetworkInfoBean) -> Unit
    ) {
    }

    /**
     * 获取当前账户的sigMesh网络
     */
    fun exportSigMeshInfo(onResult: (SigMeshBean) -> Unit) {

    }
}
