/*
 * Lists mesh message opcodes as Int constants: values up to 0xFFFF at the top level, and
 * six-hex-digit vendor values in VendorOpcodes. In each acknowledged/unacknowledged pair, the
 * unacknowledged value is the acknowledged one plus 0x100, as with GENERIC_ONOFF_SET 0x0282 and
 * GENERIC_ONOFF_SET_UNACK 0x0382. The matching status takes the next step again, for example
 * LIGHT_LIGHTNESS_SET 0x4C82, SET_UNACK 0x4D82 and STATUS 0x4E82.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * mesh命令
 */
object OpCodes {

    /**
     * 调度器get（response:SCHEDULER_STATUS）
     */
    const val SCHEDULER_GET = 0x4982

    /**
     * 调度器状态
     */
    const val SCHEDULER_STATUS = 0x4A82


    /**
     * 灯光色温设置
     */
    const val LIGHT_CTL_TEMP_SET = 0x6482

    /**
     * 灯光色温设置unack
     */
    const val LIGHT_CTL_TEMP_SET_UNACK = 0x6582

    /**
     * 灯光色温状态
     */
    const val LIGHT_CTL_STATUS = 0x6082

    /**
     * 灯光色温设置
     */
    const val LIGHT_CTL_SET = 0x5E82

    /**
     * 灯光色温设置unack
     */
    const val LIGHT_CTL_SET_UNACK = 0x5F82

    /**
     * 灯光明度设置
     */
    const val LIGHT_LIGHTNESS_SET = 0x4C82

    /**
     * 灯光明度设置 unack
     */
    const val LIGHT_LIGHTNESS_SET_UNACK = 0x4D82

    /**
     * 灯光明度状态
     */
    const val LIGHT_LIGHTNESS_STATUS = 0x4E82


    /**
     * 开关设置（response:Onoff status）
     */
    const val GENERIC_ONOFF_SET = 0x0282

    /**
     * 开关设置 unack
     */
    const val GENERIC_ONOFF_SET_UNACK = 0x0382

    /**
     * 开关状态
     */
    const val GENERIC_ONOFF_STATUS = 0x0482

    /**
     * 上电状态
     */
    const val GENERIC_ON_POWER_UP_STATUS = 0x1282

    /**
     * 颜色获取
     */
    const val LIGHT_HSL_GET = 0x6D82

    /**
     * 颜色设置 unack
     */
    const val LIGHT_HSL_SET_UNACK = 0x7782

    /**
     * 颜色状态
     */
    const val LIGHT_HSL_STATUS = 0x7882

    /**
     * 颜色设置
     */
    const val LIGHT_HSL_SET = 0x7682

    /**
     * 第三方模组操作码
     */
    object VendorOpcodes {

        /**
         * 远程控制器
         */
        const val REMOTE_STATUS = 0x0211C7

        /**
         * 场景联动
         */
        const val LINKAGE_CONFIG = 0x0211C6

        /**
         * gateway config
         */
        const val GATEWAY_CONFIG = 0x0211C5

        /**
         * dm设置wifi
         */
        const val DM_WIFI_CONFIG = 0x0211C4

        /**
         * 场景设置
         */
        const val SCENE = 0x0211C9

        /**
         * 定时器
         */
        const val SCHEDULER = 0x0211CA

        /**
         * sensor
         */
        const val SENSOR_SET = 0x0211CB

        /**
         * 流水灯
         */
        const val MUSIC_MODE_LEGACY = 0x0211CC

        /**
         * 音乐模式
         */
        const val MUSIC_MODE = 0x0211CD

        /**
         * 在线状态
         */
        const val ONLINE_STATUS = 0xFFFFFF

        /**
         * Fills 0x0211C8 between REMOTE_STATUS (C7) and SCENE (C9), so the range 0x0211C4 to
         * 0x0211CD holds one vendor opcode for each value.
         */
        const val LIGHT_SET = 0x0211C8


    }
}

/**
 * Declared at top level rather than inside OpCodes, so it is used without a qualifier. 0x0211 is
 * the leading part of every VendorOpcodes value except ONLINE_STATUS; for example, 0x0211C7 is
 * VENDOR_ID followed by C7.
 */
const val VENDOR_ID = 0x0211
