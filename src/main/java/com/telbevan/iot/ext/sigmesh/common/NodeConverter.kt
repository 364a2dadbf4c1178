/*
 * Converts between the library's DeviceInfo/NodeInfo records and the app's Node bean, with one
 * public method for each direction. convertDeviceInfoToNode writes addresses, keys and composition
 * numbers as upper-case, zero-padded hex strings, and builds elements and models from the
 * composition data. convertNodeToNodeInfo parses those strings back in base 16, using 0 for
 * anything missing or unparsable. Both public methods are @Synchronized on the NodeConverter
 * object, so concurrent calls run one at a time.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.api.bean.Element
import com.telbevan.iot.api.bean.Features
import com.telbevan.iot.api.bean.Model
import com.telbevan.iot.api.bean.Node
import com.telbevan.iot.api.bean.NodeKey
import com.telbevan.iot.api.bean.Publish
import com.telbevan.iot.api.bean.Transmit
import com.telink.sig.mesh.demo.model.json.MeshSecurity
import com.telink.sig.mesh.model.DeviceBindState
import com.telink.sig.mesh.model.DeviceInfo
import com.telink.sig.mesh.model.NodeInfo
import com.telink.sig.mesh.model.SigMeshModel
import com.telink.sig.mesh.util.Arrays
import java.util.Locale

/**
 * 节点转换器
 * 节点之间转换
 */
object NodeConverter {


    /**
     * 设备配置转换为节点配置
     *
     * @param deviceInfo 设备配置
     * @return Node 节点配置
     */
    @Synchronized
    fun convertDeviceInfoToNode(deviceInfo: DeviceInfo): Node {
        val node = Node()
        // "%0" + 4 + 'X' builds the pattern "%04X", so mesh address 2 becomes "0002" and 0x1A3
        // becomes "01A3"; convertNodeToNodeInfo reads it back with toIntOrNull(16).
        node.unicastAddress =
            java.lang.String.format("%0" + 4 + 'X', deviceInfo.meshAddress)
        if (deviceInfo.deviceKey != null) {
            val devKey = Arrays.bytesToHexString(deviceInfo.deviceKey, "")
            node.deviceKey = devKey.uppercase(Locale.getDefault())
        }
        // The argument is only a capacity, so the list starts empty. It is filled below by
        // copying, or by the placeholder branch when there is no nodeInfo.
        node.elements = ArrayList(deviceInfo.elementCnt)

        // When nodeInfo is present, its device key replaces the one set from deviceInfo.deviceKey
        // just above, and its composition data drives the whole element list.
        deviceInfo.nodeInfo?.let { nodeInfo ->
            val devKey = Arrays.bytesToHexString(nodeInfo.deviceKey, "")
            node.deviceKey = devKey.uppercase(Locale.getDefault())
            node.cid =java.lang.String.format("%0" + 4 + 'X', nodeInfo.cpsData.cid)
            node.pid =
                java.lang.String.format("%0" + 4 + 'X', nodeInfo.cpsData.pid)
            node.vid =
                java.lang.String.format("%0" + 4 + 'X', nodeInfo.cpsData.vid)
            node.crpl =
                java.lang.String.format("%0" + 4 + 'X', nodeInfo.cpsData.crpl)

            val features: Int =nodeInfo.cpsData.features
            // Each of the low four feature bits maps to 1 when set and 2 when clear, passed to
            // Features in bit order 0 to 3; features 0x05 gives (1, 2, 1, 2).
            node.features = Features(if ((features and 0x01) == 0) 2 else 1,
                if ((features and 0x02) == 0) 2 else 1,
                if ((features and 0x04) == 0) 2 else 1,
                if ((features and 0x08) == 0) 2 else 1)

            // Fetched once per conversion and compared against every SIG model id below.
            val publishModel = deviceInfo.getPublishModel()

            val elements = nodeInfo.cpsData.elements
            if (elements != null) {
                val elementCount = elements.size
                for (index in 0..<elementCount) {
                    val cpsElement = elements[index]
                    val element = Element()
                    element.index = index
                    element.location =java.lang.String.format(
                        "%0" + 4 + 'X',
                        cpsElement.location
                    )
                    element.models = ArrayList()

                    // SIG model ids are formatted with four hex digits and vendor ids with eight;
                    // convertNodeToNodeInfo relies on that length to tell the two kinds apart
                    // again.
                    if (cpsElement.sigNum != 0) {
                        if (cpsElement.sigModels != null) {
                            for (modelId in cpsElement.sigModels) {
                                val model = Model()
                                // Four zero-padded hex digits: 0x1000 becomes "1000".
                                model.modelId =
                                    java.lang.String.format("%0" + 4 + 'X', modelId)
                                model.bind = ArrayList()
                                model.subscribe = ArrayList()

                                // Only models in SigMeshModel's default subscription list receive
                                // the addresses from deviceInfo.subList; other SIG models keep an
                                // empty subscribe list.
                                if (inDefaultSubModel(modelId)) {
                                    val subscribes = ArrayList(model.subscribe ?: emptyList())
                                    for (subAdr in deviceInfo.subList) {
                                        subscribes.add(
                                            java.lang.String.format(
                                                "%0" + 4 + 'X', subAdr!!
                                            )
                                        )
                                    }

                                    model.subscribe = subscribes
                                }

                                // Publish settings go to each SIG model, on any element, whose id
                                // equals the publish model's id. The index is fixed at 0, and
                                // retransmit pairs transmitCount with transmitInterval.
                                if (publishModel != null && publishModel.modelId == modelId) {
                                    val publish = Publish()
                                    publish.address =
                                        java.lang.String.format(
                                            "%0" + 4 + 'X',
                                            publishModel.address
                                        )
                                    publish.index = 0
                                    publish.ttl = publishModel.ttl
                                    publish.period = publishModel.period
                                    publish.credentials = publishModel.credential
                                    publish.retransmit = Transmit(
                                        publishModel.transmitCount,
                                        publishModel.transmitInterval
                                    )

                                    model.publish = publish
                                }

                                // The models list is rebuilt by copying on every addition, so
                                // element.models is replaced rather than mutated; a null list
                                // starts from empty.
                                val models = ArrayList(element.models ?: emptyList())
                                models.add(model)
                                element.models = models

                            }
                        }
                    }

                    if (cpsElement.vendorNum != 0) {
                        if (cpsElement.vendorModels != null) {
                            for (modelId in cpsElement.vendorModels) {
                                val model = Model()
                                // Vendor models get only an empty bind list; no subscribe list or
                                // publish settings are set for them.
                                model.modelId =
                                    java.lang.String.format("%0" + 8 + 'X', modelId)
                                model.bind = ArrayList()

                                val models = ArrayList(element.models ?: emptyList())
                                models.add(model)
                                element.models = models
                            }
                        }
                    }

                    val elementList = ArrayList(node.elements ?: emptyList())
                    elementList.add(element)
                    node.elements = elementList
                }
            }
        }?: run {
            val elementList = ArrayList(node.elements ?: emptyList())
            val elementCount = deviceInfo.elementCnt
            for (i in 0..<elementCount) {
                elementList.add(Element())
            }
            node.elements = elementList
        }

        // Every converted node gets net key index 0 and is marked as configured. An app key at
        // index 0 is added only when bindState is BOUND; otherwise appKeys keeps Node's default.
        node.netKeys = mutableListOf(NodeKey(0, false))
        node.configComplete = true
        node.name = "Common Node"

        if (deviceInfo.bindState == DeviceBindState.BOUND) {
            node.appKeys = mutableListOf(NodeKey(0, false))
        }
        node.security = MeshSecurity.High.desc
        return node
    }

    @Synchronized
    /**
     * 节点配置转换为设备配置
     *
     * @param node 节点配置
     * @return NodeInfo 节点配置
     */
    fun convertNodeToNodeInfo(node: Node): NodeInfo {
        val nodeInfo = NodeInfo()
        // Parses the four-digit hex address back; null or non-hex text gives address 0.
        nodeInfo.nodeAdr =
            node.unicastAddress?.toIntOrNull(16) ?: 0

        // Null elements give a count of 0; this count is also the initial capacity of
        // cpsData.elements below.
        nodeInfo.elementCnt = if (node.elements == null) 0 else node.elements!!.size
        nodeInfo.rsv = 0xFF
        // A null or empty device key leaves deviceKey null rather than producing an empty array.
        nodeInfo.deviceKey = node.deviceKey?.takeIf { it != "" }?.let {
            Arrays.hexToBytes(it)
        }

        nodeInfo.cpsData = NodeInfo.CompositionData()
        nodeInfo.cpsData.cid =
            node.cid?.takeIf { it != "" }?.toIntOrNull(16)?:0
        nodeInfo.cpsData.pid =
            node.pid?.takeIf { it != "" }?.toIntOrNull(16)?:0
        nodeInfo.cpsData.vid =
            node.vid?.takeIf { it != "" }?.toIntOrNull(16)?:0
        nodeInfo.cpsData.crpl =
            node.crpl?.takeIf { it != "" }?.toIntOrNull(16)?:0

        val features = node.features
        // Reverses the feature mapping of convertDeviceInfoToNode: a value of 2 clears the bit,
        // any other value sets it, and missing features give 0. Relay 1, proxy 2, friend 1,
        // lowPower 2 gives 0x01 or 0x04 = 0x05.
        val relay =
            if (features == null || features.relay == 2) 0 else 1
        val proxy = if (features == null || features.proxy == 2) 0 else 2
        val friend =
            if (features == null || features.friend == 2) 0 else 4
        val lowPower =
            if (features == null || features.lowPower == 2) 0 else 8
        nodeInfo.cpsData.features = (relay or proxy or friend or lowPower)

        nodeInfo.cpsData.elements =
            java.util.ArrayList<NodeInfo.Element?>(nodeInfo.elementCnt)
        if (node.elements != null) {
            for (e in node.elements!!) {
                val element = NodeInfo.Element()
                element.sigModels = ArrayList<Int?>()
                element.vendorModels = ArrayList<Int?>()
                // An element without models keeps empty model lists and zero counts.
                if (e.models == null || e.models!!.size == 0) {
                    element.sigNum = 0
                    element.vendorNum = 0
                } else {
                    for (m in e.models!!) {
                        val modelId = m.modelId
                        // Models with a null or empty id are dropped and not counted.
                        if (modelId == null || modelId == "") continue

                        // Text that doesn't parse as hex is kept as model id 0 rather than
                        // skipped, and is still sorted by its length below.
                        val modeIdInt: Int =modelId.toIntOrNull(16) ?: 0
                        // 超过4位十六进制的为厂商模型
                        if (modelId.length > 4) {
                            element.vendorModels.add(modeIdInt)
                        } else {
                            element.sigModels.add(modeIdInt)
                        }
                    }

                    // The counts are taken from the lists after filtering, so they match the ids
                    // actually stored.
                    element.sigNum = element.sigModels.size
                    element.vendorNum = element.vendorModels.size
                }

                // A missing, empty or non-hex location gives 0.
                element.location =
                    e.location?.takeIf { it != "" }?.toIntOrNull(16)?:0
                nodeInfo.cpsData.elements.add(element)
            }
        }

        return nodeInfo
    }

    /**
     * Linear scan over SigMeshModel.getDefaultSubList(), which is fetched anew on each call, once
     * for each SIG model during conversion.
     */
    private fun inDefaultSubModel(modelId: Int): Boolean {
        val defaultSubList: Array<SigMeshModel> =
            SigMeshModel.getDefaultSubList()
        for (model in defaultSubList) {
            if (model.modelId == modelId) {
                return true
            }
        }
        return false
    }

}
