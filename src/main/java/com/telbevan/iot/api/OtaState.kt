/*
 * Lists OTA states with their integer codes and whether each counts as in progress, and maps names
 * or codes back to states. Negative codes mean unsupported, disabled or failed pre-checks. 1–8
 * cover discovery, connection and login, 20s version queries, 30 upgrading, 40s preparation and
 * download, and 100+ final outcomes.
 */
package com.telbevan.iot.api

import java.util.Locale

 /**
  * inProgress defaults to false; only discovery through login, version query, version success and
  * upgrading set it true, while the 40s states set it false explicitly.
  */
 enum class OtaState(val state: Int, val inProgress: Boolean = false) {
    /**
     * 不支持OTA
     */
    NOT_SUPPORTED(-2),

    /**
     * 未使能OTA
     */
    NONE(-1),

    /**
     * 空闲
     */
    IDLE(0),

    /**
     * 预校验 : 版本过低
     */
    PRE_CHECK_VERSION_LOW(-3),

    /**
     * 预校验 : 类型不匹配
     */
    PRE_CHECK_TYPE_MISMATCH(-4),

    /**
     * 预校验 : 模块id不匹配
     */
    PRE_CHECK_MODULE_ID_MISMATCH(-5),

    /**
     * 扫描中
     */
    DISCOVERING(1, inProgress = true),

    /**
     * 设备存在
     */
    DISCOVERED(2, inProgress = true),

    /**
     * 连接中
     */
    CONNECTING(3, inProgress = true),

    /**
     * 连接成功
     */
    CONNECTED(4, inProgress = true),

    /**
     * 登录中
     */
    LOGINING(5, inProgress = true),

    /**
     * 登录成功
     */
    LOGIN(6, inProgress = true),

    /**
     * 退出登录
     */
    LOGOUT(7),

    /**
     * 连接断开
     */
    DISCONNECTED(8),

    /**
     * 查询中
     */
    GET_VERSION(20, inProgress = true),

    /**
     * 查询成功
     */
    GET_VERSION_SUCCESS(21, inProgress = true),

    /**
     * 查询失败
     */
    GET_VERSION_FAIL(22),

    /**
     * 升级中
     */
    UPGRADING(30, inProgress = true),

    /**
     * 检查中
     */
    CHECKING(40, inProgress = false),

    /**
     * 升级准备中
     */
    PREPARING(41, inProgress = false),

    /**
     * 下载中
     */
    DOWNLOADING(42, inProgress = false),

    /**
     * 下载失败
     */
    DOWNLOAD_ERROR(43, inProgress = false),

    /**
     * 准备就绪
     */
    READY(44, inProgress = false),

    /**
     * 未就绪
     */
    NOT_READY(45, inProgress = false),

    /**
     * 升级成功
     */
    SUCCESS(100),

    /**
     * 升级失败
     */
    FAIL(101),

    /**
     * 升级超时
     */
    TIMEOUT(102),

    /**
     * 升级错误
     */
    ERROR(103),

    /**
     * 读取文件错误
     */
    READ_FILE_ERROR(104),

    /**
     * 工作区不可用
     */
    ERROR_WORKING_AREA_NOT_AVAILABLE(105),

    /**
     * 程序解析后的不对
     */
    ERROR_ON_BIN_PARSED(106),

    /**
     * 程序地址不匹配
     */
    ERROR_CODEAREA_ADDR_NOT_MATCHING(107),

    /**
     * 升级程序不匹配
     */
    ERROR_BOOTCODE_NOT_MATCHING(108);

    companion object {

        /**
         * Matches the constant name case-insensitively by upper-casing with the root locale, so
         * "upgrading" gives UPGRADING; an unknown name makes valueOf throw, which is logged and
         * mapped to NONE.
         */
        fun fromName(name: String) = try {
            valueOf(name.toUpperCase(Locale.ROOT))
        } catch (e: Exception) {
            e.printStackTrace()
            NONE
        }

        /**
         * Returns the state with this code, so 30 gives UPGRADING; an unlisted code such as 9
         * falls back to NONE.
         */
        fun fromState(state: Int) = try {
            values().firstOrNull {
                it.state == state
            } ?: NONE
        } catch (e: Exception) {
            e.printStackTrace()
            NONE
        }
    }
 }
