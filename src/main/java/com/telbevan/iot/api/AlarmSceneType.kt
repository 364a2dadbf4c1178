/*
 * Lists the scene types a timed task can carry and turns a stored name back into one of them.
 */
package com.telbevan.iot.api

// 定时任务的场景类型
enum class AlarmSceneType{
    NORMAL, // 普通场景
    BUILDIN, //内置场景
    SPECIAL; // 特殊场景

    // 获取定时场景类型，无法识别时返回 NORMAL
    companion object{
        fun fromName(name : String) : AlarmSceneType{
            return try{
                // valueOf needs the exact constant spelling, so a lowercase "special" falls back
                // to the default.
                AlarmSceneType.valueOf(name)
            } catch (e : Exception){
                e.printStackTrace()
                NORMAL
            }
        }
    }
}
