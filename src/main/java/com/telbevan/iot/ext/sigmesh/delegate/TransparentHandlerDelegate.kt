/*
 * Converts between generic command maps and hex-encoded SIG mesh packets in both directions.
 * buildCommand checks the map and finds the device in the controller's device list. It then picks
 * one control task for the action and writes source address, destination address, opcode and
 * parameters as a lowercase hex string. parseCommand reverses that layout: it decodes hex pairs,
 * reads both addresses and a two- or three-byte opcode, and passes the parameter bytes to a lazily
 * built status parser or to the controller's manager, depending on the opcode.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.TransparentHandler
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.SigMeshController
import com.telbevan.iot.ext.sigmesh.common.findCTLTempElementAddress
import com.telbevan.iot.ext.sigmesh.common.findHSLElementAddress
import com.telbevan.iot.ext.sigmesh.common.findLightnessElementAddress
import com.telbevan.iot.ext.sigmesh.common.findOnOffElementAddress
import com.telbevan.iot.ext.sigmesh.common.opCodeToByteArray
import com.telbevan.iot.ext.sigmesh.provision.concat
import com.telbevan.iot.ext.sigmesh.status.VersionOnlineStatusParserImpl
import com.telbevan.iot.ext.sigmesh.status.defaultRegister
import com.telbevan.iot.ext.sigmesh.task.CommonControlTask
import com.telbevan.iot.ext.sigmesh.task.SceneRecallTask
import com.telbevan.iot.ext.sigmesh.task.SetBrightnessTask
import com.telbevan.iot.ext.sigmesh.task.SetColorTask
import com.telbevan.iot.ext.sigmesh.task.SetColorTemperatureTask
import com.telbevan.iot.ext.sigmesh.task.SetOnOffTask
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low

class TransparentHandlerDelegate(private val controller: SigMeshController) : TransparentHandler {

    private val TAG = "TransparentHandlerDelegate"

    /**
     * Built on first use, which is the first packet carrying opcode 0xffffff; defaultRegister runs
     * on the new instance before it is stored, so parse always sees the registered handlers.
     */
    private val parser: VersionOnlineStatusParserImpl by lazy {
        VersionOnlineStatusParserImpl().apply {
            defaultRegister(this)
        }
    }

    /**
     * Returns null when action or deviceId is absent, the device is not in the list, a non-"all
     * devices" entry has no idInt, or no task is chosen. A deviceId or action that is not a String
     * throws ClassCastException, and a device without the needed element address throws at the !!
     * below.
     */
    override fun buildCommand(data: Map<String, Any>): String? {
        if (!data.containsKey("action")) {
            return null
        }
        if (!data.containsKey("deviceId")) {
            return null
        }
        val extraParam = data["extraParam"] as? Map<*, *>
        val deviceId = data["deviceId"] as String
        val bean = controller.manager.deviceList.find { it.deviceId == deviceId }
        if (bean == null) {
            return null
        }
        // Only the "all devices" entry may lack a numeric id
        if (bean.type != DeviceType.ALL_DEVICE.name && bean.idInt == null) {
            return null
        }
        var task: CommonControlTask? = null
        // An action name matching no branch leaves task null, so the call returns null.
        when (data["action"] as String) {
            "SetOnOff" -> {
                task = SetOnOffTask(
                    bean.findOnOffElementAddress()!!,
                    data["on"] as Boolean
                )
            }

            "SetBrightness" -> {
                task = SetBrightnessTask(
                    bean.findLightnessElementAddress()!!,
                    (data["brightness"] as Number).toInt()
                )
            }

            "SetColor" -> {
                task = SetColorTask(
                    bean.findHSLElementAddress()!!,
                    (data["color"] as Number).toInt()
                )
            }

            "SetColorTemperature" -> {
                task = SetColorTemperatureTask(
                    bean.findCTLTempElementAddress()!!,
                    (data["colorTemperature"] as Number).toInt()
                )
            }

            "MultiElementControl" -> {
                // Only the first matching key is used, checked in the order brightness, color,
                // colorTemperature, on, so a map carrying both brightness and color sends
                // brightness alone. Values must be exactly Int (or Boolean for on); a Long or
                // Double fails the check, unlike the top-level actions, which accept any Number.
                // If nothing matches, the result is null.
                when {
                    extraParam != null && extraParam.containsKey("brightness") && extraParam["brightness"] is Int -> {
                        task = SetBrightnessTask(
                            bean.findLightnessElementAddress()!!,
                            extraParam["brightness"] as Int
                        )
                    }

                    extraParam != null && extraParam.containsKey("color") && extraParam["color"] is Int -> {
                        task = SetColorTask(
                            bean.findHSLElementAddress()!!,
                            extraParam["color"] as Int
                        )
                    }

                    extraParam != null && extraParam.containsKey("colorTemperature") && extraParam["colorTemperature"] is Int -> {
                        task = SetColorTemperatureTask(
                            bean.findCTLTempElementAddress()!!,
                            extraParam["colorTemperature"] as Int
                        )
                    }

                    extraParam != null && extraParam.containsKey("on") && extraParam["on"] is Boolean -> {
                        task = SetOnOffTask(
                            bean.findOnOffElementAddress()!!,
                            extraParam["on"] as Boolean
                        )
                    }
                }
            }

            "ActivateScene" -> {
                task = SceneRecallTask(
                    sceneId = (data["sceneId"] as Number).toInt()
                )
            }
        }
        return task?.let {
            val opCodeBytes = opCodeToByteArray(it.opCode)
            val param = it.param
            // The provisioner's unicast address is read as a hex string; if it is missing or not
            // valid hex, source address 0x1 is used.
            val srcAddress = controller.manager.provisionerHolder.provisioner.unicastAddress?.toIntOrNull(
                0x10
            ) ?: 0x1
            val destAddress = it.destAddress
            // Layout: 0x02, source address as low then high part, 0x02, destination address
            // likewise, opcode length, opcode bytes, parameter length, parameters. A null param
            // writes a length of 0x00 and no bytes. Each byte becomes two lowercase hex
            // characters, so a two-byte opcode with three parameter bytes yields 12 bytes, or 24
            // characters.
            byteArrayOf(
                0x02,
                srcAddress.low().toByte(),
                srcAddress.high().toByte(),
                0x02,
                destAddress.low().toByte(),
                destAddress.high().toByte(),
                opCodeBytes.size.toByte(),
                *opCodeBytes,
                param?.size?.toByte() ?: 0x00,
                *param ?: byteArrayOf()
            ).joinToString("") { byte -> "%02x".format(byte) }
        }
    }

    override fun parseCommand(cmd: String): Map<String, Any> {
        logd(TAG, "parseCommand cmd:$cmd")
        // 14 characters is the 7-byte fixed header; an odd length cannot be split into hex pairs.
        if (cmd.length < 14 || cmd.length % 2 != 0) {
            return emptyMap()
        }
        val cur = HashMap<String, Any>()
        val pkt = cmd.toCharArray()
        // A pair that is not valid hex returns an empty map from parseCommand itself, not just
        // from the lambda.
        val pktValues = (0 until pkt.size step 2).map {
            ("${pkt[it]}${pkt[it + 1]}").toIntOrNull(16) ?: return emptyMap()
        }.toIntArray()
        val pktInt = pktValues.map { it and 0xff }
        // Layout: type, src address (2), type, dest address (2), opcode length, opcode, param
        val segment = pktInt[0]
        val srcAddress = concat(pktInt[1].toByte(), pktInt[2].toByte())
        val destSegment = pktInt[3]
        val destAddress = concat(pktInt[4].toByte(), pktInt[5].toByte())
        val opcodeLen = pktInt[6]
        // Opcode length 2 needs 9 bytes and length 3 needs 10. Any other length is read as
        // carrying no opcode bytes: the opcode becomes 0 and parameters start right after the
        // header.
        val requiredSize = when (opcodeLen) {
            0x02 -> 9
            0x03 -> 10
            else -> 7
        }
        if (pktInt.size < requiredSize) {
            return emptyMap()
        }
        val opcode = when (opcodeLen) {
            0x02 -> {
                concat(pktInt[7].toByte(), pktInt[8].toByte())
            }

            // For a three-byte opcode, bytes 8 and 9 are joined by concat and moved up 8 bits, and
            // byte 7 fills the lowest 8 bits.
            0x03 -> {
                (concat(pktInt[8].toByte(), pktInt[9].toByte()) and 0xffff) shl 8 or (pktInt[7] and 0xff)
            }

            else -> 0x0
        }
        // Equals requiredSize in each case, so the parameters are everything after the opcode
        // bytes.
        val startIndex = when (opcodeLen) {
            0x02 -> {
                8 + 1
            }

            0x03 -> {
                8 + 2
            }

            else -> {
                8 - 1
            }
        }
        val param = pktValues.copyOfRange(startIndex, pktInt.size).map { it.toByte() }
        // A packet with no parameter bytes returns an empty map, even when its opcode is known.
        if (param.isEmpty()) {
            return cur
        }
        logd(
            TAG,
            "parseCommand srcAddress:$srcAddress opcode:$opcode param:${param.toByteArray().contentToString()}"
        )
        // Only these two opcodes produce entries; any other opcode with parameters still returns
        // an empty map.
        if (opcode == 0xffffff) {
            cur["statesMap"] = parser.parse(opcode, param.toByteArray())
        } else if (opcode == 0x0211c7) {
            val states =
                this@TransparentHandlerDelegate.controller.manager.parseStatus(opcode, param.toByteArray())
            states?.let { cur["states"] = it }
            // Set from the source address even when parseStatus returns null and no "states" entry
            // is added.
            cur["deviceIdInt"] = srcAddress
        }
        logd(TAG, "parseCommand map:$cur")
        return cur
    }

    private fun mergeStates(activeStates: StatesBean, states: StatesBean) {
        states.on?.let {
            activeStates.on = it
        }
        states.brightness?.let {
            activeStates.brightness = it
        }
        val stateStatesB = states.color?.spectrumRGB
        stateStatesB?.let { bv ->
            activeStates.color?.spectrumRGB = bv
        }
        val colorTemperature = states.color?.temperature
        activeStates.color?.temperature = colorTemperature
    }
}
