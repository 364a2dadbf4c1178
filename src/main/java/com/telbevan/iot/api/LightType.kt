/*
 * Maps each light type to a distinct Int code exposed through ExtType.extType, with ALL_LIGHT
 * using 0xFF.
 */
package com.telbevan.iot.api

enum class LightType(override val extType: Int) : ExtType {
    ALL_LIGHT(0xFF),

    DIM(0x01),
    CCT(0x02),
    RGBW(0x03),
    RGBCW(0x04),
    RGBW2(0x05),
    RGB(0x08),
    CCT2(0x09),
    ZML001(0xc1),
    ZML002(0xc2),
    ZML003(0xc3),
    RGBWWW(0xfb),
    CLC(0xfc),
    CLD(0xfd),
    RGBCW2(0xfe),

    DM_DIM(0x11),
}
