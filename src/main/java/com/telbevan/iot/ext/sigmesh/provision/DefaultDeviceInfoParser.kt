/*
 * Turns a scanned, unprovisioned or provisioned SIG mesh device object into a DeviceListBean for
 * the device list. parse accepts four input kinds and returns null for anything else. It first
 * pulls a MAC, an address, version text and a scan record from whichever kind it got, then fills
 * defaults as a smart light with HSL color. When a scan record is present, its 16 bytes from
 * offset 11 are parsed as a device UUID, which can replace the type, ext type, feature flag and
 * hardware model. Last, the nickname is built, gateways gain the WAN flag, and
 * changeAttributesForDevice sets linkage counts from the ext type.
 */
package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.api.ColorMode
import com.telbevan.iot.api.DeviceInfoParser
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.DimmerType
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.PanelType
import com.telbevan.iot.api.RemoteType
import com.telbevan.iot.api.SensorType
import com.telbevan.iot.api.bean.AttributesBean
import com.telbevan.iot.api.bean.DeviceInfoBean
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.DeviceUuidInfo
import com.telbevan.iot.api.bean.NameBean
import com.telbevan.iot.api.deviceTypeFrom
import com.telbevan.iot.api.extTypeNameFrom
import com.telbevan.iot.ext.sigmesh.DeviceInfoWrapped
import com.telbevan.iot.ext.sigmesh.common.ModelMap
import com.telbevan.iot.ext.sigmesh.common.NodeConverter
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telink.sig.mesh.ble.AdvertisingDevice
import com.telink.sig.mesh.ble.UnprovisionedDevice
import com.telink.sig.mesh.model.DeviceInfo

import java.util.Arrays

class DefaultDeviceInfoParser : DeviceInfoParser<DeviceListBean> {
    private val TAG = "DefaultDeviceInfoParser"

    override fun <T> parse(deviceInfo: T): DeviceListBean? {
        logd(TAG,"parse deviceInfo:" + deviceInfo)
        // The type check runs before the bean is created, so an unsupported input yields null
        // rather than an empty device.
        if (deviceInfo !is DeviceInfo && deviceInfo !is AdvertisingDevice && deviceInfo !is DeviceInfoWrapped && deviceInfo !is UnprovisionedDevice) {
            return null
        }

        val device = DeviceListBean()

        var mac: String? = null
        var address: Int? = null
        var version: String? = null
        var scanRecord: ByteArray? = null
        // Each branch fills only what its type offers; a DeviceInfoWrapped leaves mac, address,
        // version and scanRecord null, so it ends with an empty id and no UUID data.
        when(deviceInfo){
            is UnprovisionedDevice -> {
                address = deviceInfo.unicastAddress
                mac = deviceInfo.device.address
                scanRecord = deviceInfo.scanRecord
            }
            is DeviceInfo ->{
                address = deviceInfo.meshAddress
                mac = deviceInfo.macAddress
                deviceInfo.nodeInfo?.cpsData?.let {
                    // The vendor id is split low byte first into two bytes, which are then read as
                    // text in the platform charset.
                    val byte = byteArrayOf(low(it.vid).toByte(), high(it.vid).toByte())
                    try {
                        val str = String(byte)
                        val charArray: CharArray = str.toCharArray()
                        val sb1 = charArray.joinToString("")
                        version = sb1
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val firmwareRevision = deviceInfo.firmwareRevision
                if (firmwareRevision != null) {
                    logd(TAG,"firmwareRevision:" + Arrays.toString(firmwareRevision))
                    try {
                        // Bytes 2 and 3 of the revision become the version, replacing any
                        // vid-based value set above; a revision under four bytes throws, is
                        // caught, and the earlier version stays.
                        val firmwareRevisionB = firmwareRevision.copyOfRange(2, 4)
                        version = String(firmwareRevisionB)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val nodeInfo = deviceInfo as? DeviceInfo
                // Only a device that already holds a device key gets a converted node attached.
                if (null != nodeInfo && null != nodeInfo.deviceKey) {
                    val node = NodeConverter.convertDeviceInfoToNode(nodeInfo)
                    device.node = node
                }
            }
            is AdvertisingDevice ->{
                mac = deviceInfo.device.address
                scanRecord = deviceInfo.scanRecord
            }
            else -> {
                //DeviceInfoWrapped gives no address or scan record
            }
        }


        val id = convertMacToId(mac)
        device.deviceId = id
        address?.also {
            device.idInt = it
        }
        // These defaults apply to every device; the scan-record block and the gateway check below
        // may change the type and flags.
        device.networkFlags = NetFlag.SIGMESH.flag
        device.willReportState = true
        device.type = DeviceType.SMART_LIGHT.name


        if(device.deviceInfo == null){
            device.deviceInfo = DeviceInfoBean()
        }

        // The bean is fresh, so deviceInfo was just created above and mac is set from the source
        // device.
        if(device.deviceInfo?.mac==null){
            device.deviceInfo?.mac =  mac
        }

        //存SW version
        if(!version.isNullOrEmpty()){
            device.deviceInfo?.swVersion = version
        }
        //先用灯的属性初始化，后面根据设备类型重制
        device.attributes = AttributesBean(colorModel =  ColorMode.HSL.name)

        scanRecord?.let {
            if (it.isNotEmpty()) {
                // The UUID is bytes 11 through 26 of the record; a record shorter than 27 bytes
                // makes arraycopy throw, the catch below absorbs it, and the defaults remain.
                val deviceUUID = ByteArray(16)
                try {
                    System.arraycopy(it, 11, deviceUUID, 0, 16)
                    val hexString = deviceUUID.joinToString("") {
                        java.lang.String.format("%02x", it)
                    }
                    logd(TAG,"deviceUUIDInfo : " + hexString)
                    val uuidInfo = DeviceUUIDParser.parse(deviceUUID)
                    uuidInfo?.let {
                        device.deviceInfo?.productID = it.productId
                        device.deviceInfo?.cid = it.cid
                        device.deviceInfo?.manufacturerId = it.cid
                        // modelId keeps the low 16 bits of productId, e.g. 0x12345678 gives
                        // 0x5678.
                        device.deviceInfo?.modelId = it.productId?.let { productId -> (productId and 0xffffL).toInt() }
                        //store the whole uuid value
                        device.deviceUuid = it.deviceUUID
                        device.deviceUuidInfo = DeviceUuidInfo().also {
                            it?.cid = uuidInfo.cid
                            it?.pid = uuidInfo.pid
                            it?.productId = uuidInfo.productId
                            it.mac = uuidInfo.mac
                        }

                        if(it.cid == 0x01A8){
                            //company id 0x01A8: keep the defaults
                        }else {

                            val productId = it.productIdArray
                            if (productId != null) {
                                // Byte 2 of the product id array becomes the feature flag and byte
                                // 3 is looked up through ModelMap for the hardware model; an array
                                // under four bytes throws into the catch.
                                device.featureFlag = productId[2].toInt()
                                device.deviceInfo?.hwModel = ModelMap.fromId(productId[3]).name
                            }

                            //继续获取产品类型和名称
                            it.productId?.let {
                                // deviceTypeFrom may return null, which sets device.type to null
                                // and makes the nickname below start with "null".
                                val type = deviceTypeFrom(it.toInt())
                                device.type = type?.name
                                device.extType = extTypeNameFrom(type, it.toInt())
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // The nickname is type plus id, e.g. SMART_LIGHT with MAC AA:BB:CC:DD:EE:FF gives
        // "SMART_LIGHT aabbccddeeff".
        device.name = NameBean(nickname = "${device.type} ${device.deviceId}")

        if(device.type == DeviceType.GATEWAY.name){
            // A gateway keeps the SIGMESH flag and gains WAN on top of it.
            device.networkFlags = NetFlag.addFlags(device.networkFlags, NetFlag.WAN.flag)
        }

        changeAttributesForDevice(device)
        logd(TAG,"parse device:" + device)
        return device
    }


    /**
     * Strips colons and lowercases, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a null MAC
     * gives an empty id.
     */
    private fun convertMacToId(mac: String?): String {
        return if (mac != null) {
            mac.replace(":", "").lowercase()
        } else {
            ""
        }
    }

    /**
     * Sets how many scenes and groups a device can link, chosen by its ext type; an ext type not
     * listed, null included, keeps the attributes already set. E.g. SCENE_PANEL6 gets 6 scenes and
     * 1 group, and REMOTE2 gets 0 scenes and 4 groups.
     */
    private fun changeAttributesForDevice(device:DeviceListBean){
        logd(TAG,"changeAttributesForDevice type:" + device.type + " extType:" + device.extType)
        //对于不同类别的设备属性要做替换
        if (device.attributes == null) {
            device.attributes = AttributesBean()
        }

        when (device.extType) {
            PanelType.SCENE_PANEL.name -> {
                device.attributes?.linkageSceneNum = 4
                device.attributes?.linkageGroupNum = 1
            }

            PanelType.SCENE_PANEL6.name -> {
                device.attributes?.linkageSceneNum = 6
                device.attributes?.linkageGroupNum = 1
            }

            RemoteType.REMOTE.name -> {
                device.attributes?.linkageSceneNum = 0
                device.attributes?.linkageGroupNum = 2
            }

            RemoteType.REMOTE2.name -> {
                device.attributes?.linkageSceneNum = 0
                device.attributes?.linkageGroupNum = 4
            }

            SensorType.DOORSENSOR.name -> {
                device.attributes?.linkageSceneNum = 2
                device.attributes?.linkageGroupNum = 1
            }

            SensorType.PIR_SENSOR.name -> {
                device.attributes?.linkageSceneNum = 2
                device.attributes?.linkageGroupNum = 0
            }

            SensorType.PIR_LIGHT_SENSOR.name -> {
                device.attributes?.linkageSceneNum = 2
                device.attributes?.linkageGroupNum = 0
            }

            DimmerType.PIR_LIGHT_DIMMER.name -> {
                device.attributes?.linkageSceneNum = 2
                device.attributes?.linkageGroupNum = 0
            }
        }
    }
}
