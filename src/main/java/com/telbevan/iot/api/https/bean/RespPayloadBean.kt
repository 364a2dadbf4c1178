/*
 * Carries the command list read from a response's "commands" key; it may be null.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class RespPayloadBean(@SerializedName("commands")
                           var commands: List<CommandListBean>? = null)
