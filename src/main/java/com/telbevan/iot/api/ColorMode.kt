package com.telbevan.iot.api

/**
 * ColorParam.mode, parsed by exact name: how hue/saturation/lightness are sent to the lamp.
 */
enum class ColorMode {
    RGB,
    HSL
}
