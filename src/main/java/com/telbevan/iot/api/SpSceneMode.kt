package com.telbevan.iot.api

/**
 * SpSceneParam.mode, parsed by exact name; no mode is defined in this library, so any name fails
 * and SpSceneParam.build returns null.
 */
enum class SpSceneMode
