/*
 * Cloud sync contract, held as a nullable field by MeshServiceRepository: create one provisioner
 * record, or delete several provisioners by their ids.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.https.bean.ProvisionerBean

/**Mesh 远程数据云端同步接口**/
interface MeshRemoteDataSource
{
    fun createProvisioner(
        provisionerBean: ProvisionerBean,
    )

    fun deleteProvisioners(
        provisionerIdList: List<String>
    )
}
