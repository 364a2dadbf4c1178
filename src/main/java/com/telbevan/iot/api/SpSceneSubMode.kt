package com.telbevan.iot.api

/**
 * SpSceneParam.subMode, parsed by exact name; no sub mode is defined in this library, so any name
 * fails and SpSceneParam.build returns null.
 */
enum class SpSceneSubMode
