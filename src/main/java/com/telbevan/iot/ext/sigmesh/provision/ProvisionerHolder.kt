/*
 * Finds or creates this device's Bluetooth mesh provisioner record and gives it its own block of
 * unicast addresses. start() decides between a provisioner already listed in the mesh bean and a
 * new one. The new one is uploaded through the manager's remote data source or, when authRequired
 * is false, stored as JSON in FileStorage under the network's folder. The two network-UUID entry
 * points load that folder on a background thread and then build the provisioner on the UI thread.
 * createProvisoner is the common step that allocates the address range, and provisioner must be
 * set before uploads or deletions do anything.
 */
package com.telbevan.iot.ext.sigmesh.provision

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.telbevan.iot.api.https.bean.AddressRangeBean
import com.telbevan.iot.api.https.bean.ProvisionerBean
import com.telbevan.iot.api.https.bean.SceneRangeBean
import com.telbevan.iot.api.https.bean.SigMeshBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.groupAddressRange
import com.telbevan.iot.ext.sigmesh.utils.FileStorage
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.logi
import com.telbevan.iot.library.utils.DeviceUuid
import com.telink.sig.mesh.util.TelinkLog

import java.util.UUID

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

internal class ProvisionerHolder(private val manager: SigMeshManager) {
    private val TAG = "ProvisionerHolder"

    private val MAX_UNICAST_ADDRESS = 0x7FFF //32767
    /**
     * Size of the unicast block given to each new provisioner. For example, the first block is
     * 0x0001..0x06F9, which is 1..1785.
     */
    private val PER_PROVISONER_UNICAST_MAX = 1785

    /**
     * Every provisioner known to this holder, from the mesh bean or created here. The field
     * provisioner is the one this device uses.
     */
    internal var provisioners = ArrayList<ProvisionerBean>()

    internal lateinit var provisioner: ProvisionerBean

    val provisionerInitialized: Boolean
        get() = ::provisioner.isInitialized

    private val gson = Gson()

    /**
     * Picks the provisioner of this device from the mesh bean, or creates and uploads a new one
     */
    fun start(sigMeshBean: SigMeshBean?, networkUUID: String? = null, authRequired: Boolean = true, useDeviceBasedId: Boolean = true) {
        // Removes entries equal to the incoming ones before adding them, so a repeated start()
        // does not list them twice.
        sigMeshBean?.provisioners?.run {
            provisioners.removeAll(this)
            provisioners.addAll(this)
        }

        if (sigMeshBean != null) {
            if (manager.contextRef.get() == null) {
                logi(TAG, "start contextRef is empty!")
                return
            } else {
                manager.contextRef.get()?.run {
                    val provisionUUID = getProvisionUUID(useDeviceBasedId)
                    // Matches a provisioner to this device by comparing its UUID with the
                    // device-based or installation ID.
                    val bean = sigMeshBean.provisioners?.find { it.UUID == provisionUUID }
                    if (bean == null) {
                        // No entry has this device's ID, so a new range is allocated against the
                        // existing provisioners. The result is added to the list and uploaded.
                        provisioner = createProvisoner(sigMeshBean.provisioners, networkUUID, authRequired = authRequired, useDeviceBasedId = useDeviceBasedId)
                        logd(TAG, "start provisioner == null provisioner$provisioner")
                        provisioners.add(provisioner)
                        uploadProvisioner()
                    } else {
                        provisioner = bean
                        logd(TAG, "start sigMeshBean==null provisioner$provisioner")
                    }
                }
            }
            // Without auth the provisioner is saved locally as JSON. The file is named by its
            // UUID, inside the networkUUID folder.
            if (!authRequired) {
                val json = gson.toJson(provisioner)
                FileStorage.writeAsString(manager.contextRef.get()!!, networkUUID, provisioner.UUID ?: "", json)
            }
            // Without auth, start() returns here and never asks the remote side to delete entries.
            if (!authRequired) return

            // Other entries with the same provisioner name but a different UUID are sent for
            // remote deletion. The name is built from the device ID plus the package name.
            sigMeshBean.provisioners?.filter { it.provisionerName == provisioner.provisionerName && it.UUID != provisioner.UUID }?.let {
                deleteProvisioners(it.mapNotNull { bean -> bean.UUID })
            }
        } else {
            // With no mesh bean, createProvisoner gets no list and no networkUUID, so it looks in
            // FileStorage for a saved record before allocating the first block.
            provisioner = createProvisoner(null, authRequired = authRequired, useDeviceBasedId = useDeviceBasedId).apply {
                provisioners.add(this)
            }
            logd(TAG, "start sigMeshBean==null provisioner$provisioner")
            uploadProvisioner()
            if (!authRequired) {
                val json = gson.toJson(provisioner)
                FileStorage.writeAsString(manager.contextRef.get()!!, networkUUID, provisioner.UUID ?: "", json)
            }
        }
    }

    /**
     * 通过网络名称创建配网管理者
     * @param networkUUID String 网络名称
     * @param authRequired Boolean 是否鉴权
     */
    internal fun startWithNetworkUUID(networkUUID: String, authRequired: Boolean = true) {
        // Files are read and parsed off the main thread. The provisioner field is only assigned
        // later, on the UI thread.
        doAsync {
            val list = FileStorage.readFolderAsString(manager.contextRef.get()!!, networkUUID)
            val provisioners = ArrayList<ProvisionerBean>()
            list.forEach {
                try {
                    // A file that fails to parse is logged and skipped, and the other files are
                    // still read.
                    provisioners.add(gson.fromJson(it, ProvisionerBean::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // If the context is gone by now, nothing is created and provisioner stays unassigned.
            manager.contextRef.get()?.runOnUiThread {
                provisioner = createProvisoner(provisioners, authRequired = authRequired).apply {
                    // The local list shadows the field, so the qualified this is needed to add to
                    // the holder's own list.
                    this@ProvisionerHolder.provisioners.add(this)
                }
            }
        }
    }

    /**
     * 通过网络名称创建配网管理者
     * @param networkUUID String 网络名称
     * @param provisoneruuid String? 配网管理者uuid
     * @param authRequired Boolean 是否鉴权
     */
    internal fun creatProvisonerWithNetworkId(networkUUID: String, provisoneruuid: String? = null, authRequired: Boolean = true, useDeviceBasedId: Boolean = true,onResult:(ProvisionerBean)->Unit) {
        // The UUID is fixed before the async work, so the same value is passed to createProvisoner
        // and used as the file name.
        val tUUID = provisoneruuid ?: UUID.randomUUID().toString()
        doAsync {
            val list = FileStorage.readFolderAsString(manager.contextRef.get()!!, networkUUID)
            val provisioners = ArrayList<ProvisionerBean>()
            list.forEach {
                try {
                    provisioners.add(gson.fromJson(it, ProvisionerBean::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            manager.contextRef.get()?.runOnUiThread {
                // Unlike start(), this leaves the provisioner field unchanged. The result goes to
                // onResult and is then written to the network folder.
                createProvisoner(provisioners, networkUUID,tUUID, authRequired = authRequired, useDeviceBasedId = useDeviceBasedId).apply {
                    this@ProvisionerHolder.provisioners.add(this)
                    onResult(this)
                    FileStorage.writeAsString(manager.contextRef.get()!!, networkUUID,tUUID , gson.toJson(this))
                }
            }
        }
    }


    /**
     * 配网产生器,创建范围
     * @param provisoners List<ProvisionerBean>? 配网产生器列表
     * @param networkUUID String? 网络名称
     * @param privisonerUUID String? 配网器id
     * @param authRequired Boolean 是否鉴权
     * @return ProvisionerBean 导出配网器
     */
    internal fun createProvisoner(provisoners: List<ProvisionerBean>?, networkUUID: String? = null, privisonerUUID: String? = null, authRequired: Boolean = true, useDeviceBasedId: Boolean = true): ProvisionerBean {
        val sceneRange = SceneRangeBean(0x0001, 0xFF00)
        val allocatedUnicastRange: AddressRangeBean
        val allocatedGroupRange: AddressRangeBean

        var privisionerid = privisonerUUID

        // With no list given, the saved JSON files for networkUUID become the search list. A
        // stored match is returned as is, otherwise the first block 1..1785 is used.
        if (provisoners.isNullOrEmpty()) {
            val provisioners = ArrayList<ProvisionerBean>()
            FileStorage.readFolderAsString(manager.contextRef.get()!!, networkUUID).forEach {
                try {
                    provisioners.add(gson.fromJson(it, ProvisionerBean::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d(TAG, "provisioners:$provisioners getDeviceBasedAppId:${manager.contextRef.get().getDeviceBasedAppId()}")
            val provisioner = provisioners.find { it.UUID != null && it.UUID == manager.contextRef.get()!!.getProvisionUUID(useDeviceBasedId) }
            if (provisioner != null) { //如果找到
                return provisioner
            }
            allocatedUnicastRange = AddressRangeBean(String.format("%0" + 4 + "X", 1), String.format("%0" + 4 + "X", PER_PROVISONER_UNICAST_MAX))
            allocatedGroupRange = AddressRangeBean(String.format("%0" + 4 + "X", groupAddressRange.first), String.format("%0" + 4 + "X", groupAddressRange.last))
        } else {
            // An explicit UUID takes priority over the device ID when looking for an existing
            // entry to reuse.
            if (privisonerUUID != null) {
                val provisioner = provisoners.find { it.UUID != null && it.UUID == privisonerUUID }
                if (provisioner != null) {
                    return provisioner
                }
            } else {
                val provisioner = provisoners.find { it.UUID != null && it.UUID == manager.contextRef.get()!!.getProvisionUUID(useDeviceBasedId) }
                if (provisioner != null) {
                    return provisioner
                }
            }
            // Collects each provisioner's unicast range from its hex bounds. Entries with a
            // missing or non-hex bound are left out of the search.
            val rangeList = ArrayList<IntRange>()
            provisoners.forEach {
                val end = it.allocatedUnicastRange?.highAddress?.toIntOrNull(16)
                val start = it.allocatedUnicastRange?.lowAddress?.toIntOrNull(16)
                if (start != null && end != null) {
                    rangeList.add(IntRange(start, end))
                }
            }
            // Sorting by start address lets the loop compare neighbouring ranges for free space
            // between them.
            rangeList.sortBy { it.first }
            var nextAvailableRange: IntRange? = null
            //如果未分配则添加默认
            if (rangeList.isEmpty()) {
                // Known provisioners that have no usable range get the default first block.
                nextAvailableRange = IntRange(0x01, PER_PROVISONER_UNICAST_MAX)
            }
            // 找到最佳 range
            if (nextAvailableRange == null) {
                for (i in rangeList.indices) {
                    val current = rangeList[i]
                    if (i + 1 < rangeList.size) {
                        val next = rangeList[i + 1]
                        // The gap counts the addresses between two ranges. For [1..1785] and
                        // [4000..5785], gap = 4000 - 1786 = 2214, which is more than 1785, so the
                        // new range is 1786..3571.
                        val gap = next.first - (current.last + 1)
                        if (gap > PER_PROVISONER_UNICAST_MAX) {
                            nextAvailableRange = IntRange(current.last + 1, current.last + 1 + PER_PROVISONER_UNICAST_MAX)
                            break
                        }
                    }
                }
            }
            //如果没找到，添加到最后
            if (nextAvailableRange == null) {
                val last = rangeList.lastOrNull()
                last?.let {
                    // The new range is appended after the highest one only if that range ends at
                    // or below 32767 - 1785 = 30982. For example, a last range ending at 30000
                    // gives 30001..31786.
                    if (it.last > MAX_UNICAST_ADDRESS - PER_PROVISONER_UNICAST_MAX) {
                        TelinkLog.e("unicast address overflow")
                    } else {
                        nextAvailableRange = IntRange(it.last + 1, it.last + 1 + PER_PROVISONER_UNICAST_MAX)
                    }
                }
            }

            // When neither a gap nor an append worked, the default block 1..1785 is used.
            if (nextAvailableRange == null) {
                nextAvailableRange = IntRange(0x01, PER_PROVISONER_UNICAST_MAX)
            }

            // Bounds are stored as four-digit uppercase hex, so 1785 becomes 06F9. The group range
            // always covers the whole groupAddressRange.
            allocatedUnicastRange = AddressRangeBean(String.format("%0" + 4 + "X", nextAvailableRange!!.first), String.format("%0" + 4 + "X", nextAvailableRange!!.last))
            allocatedGroupRange = AddressRangeBean(String.format("%0" + 4 + "X", groupAddressRange.first), String.format("%0" + 4 + "X", groupAddressRange.last))
        }
        manager.contextRef.get()?.run {
            // With no UUID given, the provisioner's UUID defaults to the chosen device-based or
            // installation ID.
            if (privisionerid == null) {
                privisionerid = manager.contextRef.get()!!.getProvisionUUID(useDeviceBasedId)
            }
        }
        // The name is the device ID joined to the package name with a hyphen. The unicast address
        // is the low end of the allocated range.
        return ProvisionerBean(
            manager.contextRef.get()!!.getProvisionUUID(useDeviceBasedId) + "-" + manager.contextRef.get()?.packageName,
            allocatedUnicastRange.lowAddress,
            privisionerid,
            allocatedUnicastRange,
            allocatedGroupRange,
            sceneRange
        )
    }



    /**
     * 创建配网产生器
     */
    private fun uploadProvisioner() {
        logd(TAG, "uploadProvisioner")
        // Upload is skipped until provisioner has been assigned.
        if (::provisioner.isInitialized) {
            manager.meshRemoteDataSource?.createProvisioner(provisioner)
        }
    }

    /**
     * 删除配网产生器
     */
    private fun deleteProvisioners(idList: List<String>) {
        if (::provisioner.isInitialized) {
            manager.meshRemoteDataSource?.deleteProvisioners(idList)
        }
    }

    /**
     * Get provision id
     */
    private fun Context.getProvisionUUID(useDeviceBasedId: Boolean = true): String = if (useDeviceBasedId) this.getDeviceBasedAppId() else this.getInstallationId()

    /**
     * Get installation object ID
     * 获得安装对象ID
     * @return String 安装对象ID
     */
    private fun Context.getInstallationId(): String = DeviceUuid.getInstallationIDWrapper(this).toValueString().uppercase()

    /**
     * Get device based app ID, empty when there is no context
     * @return String
     */
    private fun Context?.getDeviceBasedAppId(): String {
        // A missing context yields an empty string instead of an ID.
        if (this == null) {
            return ""
        }
        return DeviceUuid.getDeviceBasedAppId(this).toValueString().uppercase()
    }


    fun clear() {
        // The field is reset to an empty bean rather than left unassigned, so
        // provisionerInitialized stays true after clear().
        provisioner = ProvisionerBean()
        provisioners.clear()
    }

}
