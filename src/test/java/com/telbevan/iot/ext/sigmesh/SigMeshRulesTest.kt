package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.common.ModelMap
import com.telbevan.iot.ext.sigmesh.common.ModelVendor
import com.telbevan.iot.ext.sigmesh.status.DefaultStatusParser
import com.telbevan.iot.ext.sigmesh.task.SetBrightnessTask
import com.telbevan.iot.ext.sigmesh.task.SetColorTemperatureTask
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the mesh jobs rest on: the frames sent, the statuses read, the chip map. */
@RunWith(RobolectricTestRunner::class)
class SigMeshRulesTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun frameIsHeaderThenOpcodeThenParams() {
        val frame = CommandBuilder.build(
            netKeyIndex = 0x0102, appKeyIndex = 0x0304, retryCount = 2, responseMax = 1,
            dstAddress = 0xC005, opCode = 0x0211C7, param = bytes(0xC4, 0x01, 0x00, 0x01, 0x01),
        )
        assertArrayEquals(
            bytes(0xA3, 0xFF, 0x02, 0x01, 0x04, 0x03, 0x02, 0x01, 0x05, 0xC0,
                0xC7, 0x11, 0x02, 0xC4, 0x01, 0x00, 0x01, 0x01),
            frame,
        )
    }

    @Test
    fun opcodesGoOutInOneTwoOrThreeBytes() {
        fun opcodeOf(opCode: Int): ByteArray {
            val frame = CommandBuilder.build(dstAddress = 2, opCode = opCode, param = ByteArray(0))
            return frame.copyOfRange(10, frame.size)
        }
        assertArrayEquals(bytes(0x5C), opcodeOf(0x5C)) // Time Set
        assertArrayEquals(bytes(0x82, 0x02), opcodeOf(0x0282)) // Generic OnOff Set
        assertArrayEquals(bytes(0xC7, 0x11, 0x02), opcodeOf(0x0211C7)) // vendor status get
    }

    /** the percent the app gives becomes the 16-bit lightness and the kelvin of 800..20000 */
    @Test
    fun brightnessAndColourTemperatureAreScaledIntoTheFrame() {
        val brightness = SetBrightnessTask(dstAddress = 4, brightness = 50).buildFullCommand()
        assertArrayEquals(bytes(0x04, 0x00, 0x82, 0x4D, 0x00, 0x80), brightness.copyOfRange(8, 14))
        val temperature = SetColorTemperatureTask(dstAddress = 4, colorTemperature = 40).buildFullCommand()
        assertArrayEquals(bytes(0x04, 0x00, 0x82, 0x65, 0x20, 0x21), temperature.copyOfRange(8, 14))
    }

    /** the lamp's vendor status report: length, format 2, on/off, brightness, temperature, l h s */
    @Test
    fun vendorStatusReportGivesOnBrightnessTemperatureAndColour() {
        val states = DefaultStatusParser().parse(0x211C7, bytes(7, 2, 0, 37, 40, 0x80, 0x55, 0xFF))
        assertEquals(false, states.on)
        assertEquals(true, states.online)
        assertEquals(37, states.brightness)
        assertEquals(40, states.color!!.temperature)
        assertEquals(120.0, states.color!!.hsl!!.hue!!.toDouble(), 0.01)
        assertEquals(100.0, states.color!!.hsl!!.saturation!!.toDouble(), 0.01)
        assertEquals(0x01FF01, states.color!!.spectrumRGB)
    }

    /** Generic OnOff Status: present state, or the target while a transition runs */
    @Test
    fun onOffStatusGivesThePresentOrTargetState() {
        assertEquals(false, DefaultStatusParser().parse(0x0482, bytes(0)).on)
        assertEquals(true, DefaultStatusParser().parse(0x0482, bytes(0, 1, 5)).on)
    }

    /** Light HSL Status: lightness, hue, saturation, each 16 bits little-endian */
    @Test
    fun hslStatusIsLightnessHueSaturationLittleEndian() {
        val states = DefaultStatusParser().parse(0x7882, bytes(0x00, 0x80, 0x55, 0x55, 0xFF, 0xFF))
        assertEquals(120.0, states.color!!.hsl!!.hue!!.toDouble(), 0.01)
        assertEquals(100.0, states.color!!.hsl!!.saturation!!.toDouble(), 0.01)
        assertEquals(50.0, states.color!!.hsl!!.lightness!!.toDouble(), 0.01)
        assertEquals(0x00FF00, states.color!!.spectrumRGB!! and 0xFFFFFF)
    }

    /** the chip byte of the product id, and the chip name kept in hwModel, pick the OTA vendor */
    @Test
    fun modelMapResolvesChipIdsAndNames() {
        assertEquals(ModelMap.TELINK8258, ModelMap.fromId(0x02))
        assertEquals(ModelVendor.LORVEVEL, ModelMap.fromId(0x03).vendor)
        assertEquals(ModelMap.UNKNOWN, ModelMap.fromId(0xF2.toByte()))
        assertEquals(ModelMap.AB1611, ModelMap.fromName("AB1611"))
        assertEquals(ModelMap.UNKNOWN, ModelMap.fromName(null))
    }
}
