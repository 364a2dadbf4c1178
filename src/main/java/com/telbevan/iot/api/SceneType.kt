package com.telbevan.iot.api

import java.util.Locale

enum class SceneType(override val extType: Int) : ExtType {
    ALL_SCENE(0xFF),
    SINGLE(0x01),   // 只控制灯 单灯 代替场景， extType 添加到组
    MULTI(0x02),    // 安普组 亮度 RGB CCT， extType 添加到组
    EXT_SINGLE(0x10),   // 按网络状态点亮
    EXT_MULTI(0x11),   // 安普组 亮度 RGB CCT + 按网络状态点亮
    EXT_ALL(0x12),    // 只控制灯 单灯 代替场景 + 按网络状态点亮
    BUILD_IN(0x20);   // 该场景为内置场景，不能改变场景的任何属性

    companion object {
        /**
         * A null name gives defaultScene directly. Unknown names also fall back to it after
         * printing the stack trace. Matching ignores case.
         */
        fun fromName(name: String?, defaultScene: SceneType = EXT_SINGLE) =
            if (name == null) defaultScene else try {
                SceneType.valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                defaultScene
            }
    }
}
