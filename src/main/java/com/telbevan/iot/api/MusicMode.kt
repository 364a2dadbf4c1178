/*
 * Enumerates music modes; fromName uppercases the name with Locale.ROOT, so matching ignores case,
 * and falls back to NORMAL for unknown names.
 */
package com.telbevan.iot.api

import java.util.Locale

enum class MusicMode {
    // 基本
    NORMAL,
    // 拍子
    BEAT,
    // 数据
    DATA,
    // 灯带的自定义音乐律动
    PLAYER_ACTION,
    // 节律模式
    RHYTHM_MODE;

    companion object {
        fun fromName(name: String): MusicMode {
            return try {
                valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                NORMAL
            }
        }
    }
}
