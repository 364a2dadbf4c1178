/*
 * A SceneParam map's op string must match these names exactly, including case.
 */
package com.telbevan.iot.api

enum class SceneOperate {
    Add,
    Remove
}
