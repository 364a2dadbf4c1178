package com.telbevan.iot.api

/**
 * expectedParamNames lists the param keys a command takes. It is null where none are listed, as
 * for Reset or StartOta.
 */
enum class Commands(val expectedParamNames: List<String>? = null) {
    /// Turn power on or off
    OnOff(
        listOf(
            "on",
        )
    ),

    /// Change Device Brightness
    BrightnessAbsolute(
        listOf(
            "brightness",
        )
    ),

    /// Change Device Color
    ColorAbsolute(
        listOf(
            "color.spectrumRGB",
            "color.temperature",
        )
    ),

    /**
     * Takes no listed params, so expectedParamNames stays null.
     */
    KeySwitch(),

    /// Grouping
    AddGroup(
        listOf(
            "groupId",
        )
    ),

    /// UnGrouping
    RemoveGroup(
        listOf(
            "groupId",
        )
    ),

    /// Reset
    Reset(),

    /// Download Ota File
    DownloadOtaFile(
        listOf(
            "url",
            "newVersion",
        )
    ),

    /// Upgrade Ota File
    StartOta(),

    /// Add Alarm
    AddAlarm(
        listOf(
            "index",
            "type",
            "enabled",
            "hour",
            "minute",
        )
    ),

    /// Change Alarm
    ChangeAlarm(
        listOf(
            "index",
            "type",
            "enabled",
            "hour",
            "minute",
        )
    ),

    /// Delete Alarm
    DeleteAlarm(
        listOf(
            "index",
        )
    ),

    /// Enable Alarm
    EnableAlarm(
        listOf(
            "index",
            "enabled",
        )
    ),

    /// Disable Alarm
    DisableAlarm(
        listOf(
            "index",
            "enabled",
        )
    ),

    /// Get Alarm
    GetAlarm(
        listOf(
            "index",
        )
    ),

    /// Activate Scene
    ActivateScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// Deactivate Scene
    DeactivateScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// Add Scene
    AddScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// Delete Scene
    DeleteScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// Change Scene
    ChangeScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// Get Scene
    GetScene(
        listOf(
            "targetSceneId",
        )
    ),

    /// AP Config Confirm Ack
    ApConfigConfirmAck(),

    /// Notification
    Notification(),

    /**
     * Ends the constant list. The semicolon is required because a companion object follows.
     */
    ;

    companion object {

        /**
         * Matches the exact, case-sensitive constant name. A null name returns null without
         * logging. An unknown name prints the exception and also returns null.
         */
        fun fromName(name: String?): Commands? {
            name ?: return null
            var ret: Commands? = null
            try {
                ret = valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }
    }
}
