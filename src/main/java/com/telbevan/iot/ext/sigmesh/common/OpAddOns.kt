/*
 * Holds small integer sub-command codes, grouped by feature into nested objects of compile-time
 * constants whose names parallel entries in OpCodes.VendorOpcodes. The same number appears in
 * several groups: 1 is SENSOR_GEARS_SET, LIGHT_LIGHTNESS_SET_UNACK, STATUS_GET, ASSIGN_GROUP and
 * SCAN_WLAN. A code therefore has meaning only together with its group. In most groups a request
 * and its reply take consecutive numbers, such as QUERY_GEARS 3 and QUERY_GEARS_RESULT 4, or
 * SCAN_WLAN 1 and SCAN_WLAN_RESULT 2.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * op command add ons
 */
object OpAddOns {


    /**
     * 对讲
     */
    object MusicMode {

        /**
         * 麦克风数据
         */
        const val MUSIC_DATA = 0

        /**
         * 进入对讲模式
         */
        const val MUSIC_MODE_SET = 17

        /**
         * 颜色设置
         */
        const val MAX_INDEX_AND_COLOR_SET = 18

        /**
         * 位置设置
         */
        const val LOCATION_SET = 19
    }

    /**
     * sensor 设置
     */
    object SensorSetting {

        /**
         * 档位设置
         */
        const val SENSOR_GEARS_SET = 1
        /**
         * Reply to SENSOR_GEARS_SET, the next number after it. For the value requests 5 and 7, the
         * only result listed is SENSOR_PARAM_SET_RESULT 8, and 6, 9 and 10 do not appear in this
         * group.
         */
        const val SENSOR_GEARS_SET_RESULT = 2

        /**
         * 查询档位
         */
        const val QUERY_GEARS = 3

        /**
         * 查询档位结果
         */
        const val QUERY_GEARS_RESULT = 4

        /**
         * 新增数值
         */
        const val SENSOR_ADD_PARAM_SET = 5

        /**
         * 编辑数值
         */
        const val SENSOR_EDIT_PARAM_SET = 7

        /**
         * 结果
         */
        const val SENSOR_PARAM_SET_RESULT = 8

        /**
         * 查询传感器参数
         */
        const val QUERY_SENSOR_PARAM = 11

        /**
         * 查询传感器参数结果
         */
        const val QUERY_SENSOR_PARAM_RESULT = 12



    }

    /**
     * 调度器
     */
    object Scheduler{
        /**
         * 删除全部
         */
        const val DELETE_ALL = 6

    }

    /**
     * 光控
     */
    object LightSet{
        /**
         * 亮度设置
         */
        const val LIGHT_LIGHTNESS_SET_UNACK = 0x01

        /**
         * 调色
         */
        const val LIGHT_CTL_SET_UNACK = 0x02
        /**
         * 通知
         */
        const val LIGHT_NOTICE = 0x11
    }

    /**
     * 遥控器状态
     */
    object RemoteStatus{
        /**
         * 获取物理按键状态
         */
        const val STATUS_GET = 1

        /**
         * 按键状态（rsp）
         */
        const val STATUS = 2

        /**
         * 传感器状态通知
         */
        const val SENSOR_STATUS = 5
    }

    /**
     * 场景联动设置
     */
    object LinkageConfig{

        /**
         * 设置分组
         */
        const val ASSIGN_GROUP = 0x01


        /**
         * 设置分组（rsp）
         */
        const val ASSIGN_GROUP_RESP = 0x02


        /**
         * 设置场景
         */
        const val ASSIGN_SCENE = 0x03


        /**
         * 设置场景（rsp）
         */
        const val ASSIGN_SCENE_RESP = 0x04


        /**
         * 同步面板与灯的属性
         */
        const val SYNC_PANEL_AND_LIGHT = 0x05


        /**
         * 设置场景带params
         */
        const val ASSIGN_SCENE_WITH_PARAMS = 0x07


        /**
         * 设置场景带params（rsp）
         */
        const val ASSIGN_SCENE_WITH_PARAMS_RESP = 0x08

    }

    /**
     * 网关配置
     */
    object GatewayConfig{

        /**
         * 扫描Wi-Fi
         */
        const val SCAN_WLAN = 0x01


        /**
         * 扫描Wi-Fi结果
         */
        const val SCAN_WLAN_RESULT = 0x02


        /**
         * 连接Wi-Fi
         */
        const val CONNECT_WLAN = 0x03


        /**
         * 连接Wi-Fi 结果查询
         */
        const val CONNECT_WLAN_RESULT = 0x04


        /**
         * 连接Wi-Fi 结果查询(rsp)
         */
        const val CONNECT_WLAN_RESULT_ACK = 0x05

    }
}
