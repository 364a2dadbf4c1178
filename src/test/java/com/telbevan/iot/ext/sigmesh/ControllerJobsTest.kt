/*
 * These tests send colour, notice, raw-data and music-mode commands to the lamp at address LAMP
 * and check each one in two ways. First, through the callbacks the controller calls. Second,
 * through MeshHost.deviceState, which reads the named field from the device object at that
 * address. Callbacks add to CopyOnWriteArrayList instances so they can add from any thread.
 * MeshHost.waitUntil runs the main looper until a condition holds. The lamp's reported colour
 * changes only after a raw get asks for a status and the answer is parsed into lamp.states.
 */
package com.telbevan.iot.ext.sigmesh

import android.graphics.Color
import android.os.Bundle
import com.telbevan.iot.api.ColorMode
import com.telbevan.iot.api.ColorParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.StatesBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The controller's jobs no screen calls (colour, notice, raw and transparent commands, music mode) on the stand-in's lamp. */
@RunWith(RobolectricTestRunner::class)
class ControllerJobsTest : MeshLampsFixture() {

    /**
     * The safe-call chain yields null until a status carrying a colour has been parsed, so a
     * waitUntil on it keeps polling rather than throwing.
     */
    private fun rgbReported(): Int? = lamp.states?.color?.spectrumRGB

    /**
     * The completion callback is null, so nothing signals that the reply has come in; callers
     * follow it with waitUntil on rgbReported.
     */
    private fun hslGet() = controller.sendData(Bundle().apply { putInt("addr", LAMP); putInt("opCode", 0x6D82) }, null)

    @Test
    fun setColorInRgbAndHslComesBackThroughTheHslStatus() {
        val done = CopyOnWriteArrayList<Int>()
        controller.setColor(lamp.deviceId!!, Color.RED, null, null) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("setColor RGB", done))
        // Red is fully saturated, so the lamp's 16-bit saturation must sit at full scale, 0xFFFF.
        assertEquals(0xFFFF, MeshHost.deviceState(LAMP, "saturation"))
        hslGet()
        MeshHost.waitUntil("red reported") { rgbReported() == Color.RED }

        done.clear()
        val hsl = ColorParam(mode = ColorMode.HSL, hue = 120, saturation = 100, lightness = 50)
        controller.setColor(lamp.deviceId!!, null, hsl, null) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("setColor HSL", done))
        hslGet()
        MeshHost.waitUntil("green reported") { rgbReported() == Color.GREEN }
        // The hue travels as a 16-bit value and is scaled back to degrees, so it is compared
        // within 0.01 rather than exactly.
        assertEquals(120.0, lamp.states!!.color!!.hsl!!.hue!!.toDouble(), 0.01)
    }

    @Test
    fun noticeMakesTheLampBlink() {
        val result = CopyOnWriteArrayList<String>()
        controller.notice(lamp.deviceId!!, mapOf("count" to 5, "duration" to 200), { result.add(it) }, null)
        // The notice result callback hands back the device id it was called with.
        assertEquals(lamp.deviceId, await("notice", result))
        assertEquals(5, MeshHost.deviceState(LAMP, "blinkCount"))
    }

    @Test
    fun rawAndTransparentCommandsReachTheLampAndItsAnswerComesBack() {
        val heard = CopyOnWriteArrayList<Map<String, Any>>()
        // Filtering on source and opcode keeps other traffic from the lamp out of the list that
        // await reads.
        manager.addCommandListener { if (it["src"] == LAMP && it["opcode"] == 0x0211C7) heard.add(it) }
        // vendor status get, sent raw: the lamp answers with its status report
        controller.sendData(Bundle().apply {
            putInt("addr", LAMP); putInt("opCode", 0x0211C7)
            putByteArray("params", byteArrayOf(0xC4.toByte(), 0x01, 0x00, 0x01, 0x01))
        }, null)
        val report = await("status report", heard)["parameters"] as ByteArray
        // Index 1 of the vendor report is its format byte, which must be 2 for the report layout
        // that parseCommand reads below.
        assertEquals(2, report[1].toInt())

        // the same report as a gateway passes it on: type, source, type, destination, opcode, parameters
        val frame = "02" + "%02x00".format(LAMP) + "020100" + "03c71102" + report.joinToString("") { "%02x".format(it) }
        // The address goes in as its low byte followed by 00, so this frame is only right while
        // LAMP fits in one byte.
        val parsed = controller.parseCommand(frame)
        assertEquals(LAMP, parsed["deviceIdInt"])
        val states = parsed["states"] as StatesBean
        assertEquals(true, states.on)
        assertEquals(100, states.brightness)

        // a command built for the lamp, sent as raw data, sets it
        val built = controller.buildCommand(mapOf("action" to "SetBrightness", "deviceId" to lamp.deviceId!!, "brightness" to 40))!!
        // buildCommand returns hex text, so each pair of digits becomes one byte.
        val bytes = built.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        assertEquals(LAMP, (bytes[4].toInt() and 0xFF) or (bytes[5].toInt() and 0xFF shl 8))
        val opLen = bytes[6].toInt()
        // The opcode bytes are stored low byte first: c7 11 02 gives 0xC7 + (0x11 shl 8) + (0x02
        // shl 16) = 0x0211C7.
        val opCode = (0 until opLen).sumOf { (bytes[7 + it].toInt() and 0xFF) shl (8 * it) }
        // The byte right after the opcode holds the parameter count, and the parameters follow it.
        val params = bytes.copyOfRange(8 + opLen, 8 + opLen + bytes[7 + opLen])
        val done = CopyOnWriteArrayList<Int>()
        controller.sendData(Bundle().apply {
            putInt("addr", LAMP); putInt("opCode", opCode); putByteArray("params", params)
        }) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("sendData", done))
        // Brightness 40 percent becomes 0.4 × 65535 = 26214 on the lamp's 16-bit lightness scale.
        assertEquals(Math.round(0.4f * 0xFFFF), MeshHost.deviceState(LAMP, "lightnessLast"))
    }

    @Test
    fun musicModeEntersTakesBeatsLocationAndColoursAndExits() {
        val results = CopyOnWriteArrayList<String>()
        controller.enterMusicMode(lamp.deviceId!!, { results.add(it) }, null)
        // Every step waits for the results count to grow by one, so the music-mode calls run
        // strictly one after another.
        MeshHost.waitUntil("enter") { results.size == 1 }
        assertEquals(true, MeshHost.deviceState(LAMP, "musicMode"))

        controller.sendBeatData(lamp.deviceId!!, mapOf("amplitudeList" to listOf(10, 30, 63, 100, 0, 5, 19, 40)), { results.add(it) }, null)
        MeshHost.waitUntil("beat") { results.size == 2 }
        // below 20 as is, up to 63 halved, above capped at 63
        assertArrayEquals(intArrayOf(10, 15, 31, 63, 0, 5, 19, 20), MeshHost.deviceState(LAMP, "musicBeat") as IntArray)

        controller.setMusicModeLocation(lamp.deviceId!!, mapOf("abscissa" to 3), { results.add(it) }, null)
        MeshHost.waitUntil("location") { results.size == 3 }
        assertEquals(3, MeshHost.deviceState(LAMP, "musicLocation"))

        controller.setMusicModeMaxIndexAndColor(4, mapOf("hue" to 10, "saturation" to 20, "lightness" to 30),
            mapOf("hue" to 40, "saturation" to 50, "lightness" to 60), { results.add(it) }, null)
        MeshHost.waitUntil("colours") { results.size == 4 }
        assertEquals(4, MeshHost.deviceState(LAMP, "musicMaxIndex"))
        assertArrayEquals(byteArrayOf(10, 20, 30, 40, 50, 60), MeshHost.deviceState(LAMP, "musicColors") as ByteArray)

        controller.exitMusicMode(lamp.deviceId!!, { results.add(it) }, null)
        MeshHost.waitUntil("exit") { results.size == 5 }
        assertEquals(false, MeshHost.deviceState(LAMP, "musicMode"))
        // Only the first three calls are given a device id, and each of them echoes that id back.
        assertTrue(results.take(3).all { it == lamp.deviceId })
    }
}
