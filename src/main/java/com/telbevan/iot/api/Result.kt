/*
 * Two-value outcome for operations that either succeed or fail.
 */
package com.telbevan.iot.api

enum class Result {
    SUCCESS,
    FAIL,

}
