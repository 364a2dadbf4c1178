/*
 * Converts a timed task's time type from its numeric code or constant name, falling back to DATE.
 */
package com.telbevan.iot.api

// 定时任务的时间类型
enum class AlarmType(val typeInt : Int){
    DATE (0), //指定时间的定时类型
    WEEK ( 1); // 按星期重复的定时类型

    companion object{
        fun fromType(type : Int) : AlarmType{
            // For example, code 2 matches neither 0 nor 1, so it becomes DATE.
            return values().find{it.typeInt == type} ?: DATE
        }

        fun fromName(name : String) : AlarmType{
            return try{
                valueOf(name)
            } catch (e : Exception){
                e.printStackTrace()
                DATE
            }
        }
    }
}
