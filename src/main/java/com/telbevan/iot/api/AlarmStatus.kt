/*
 * Maps a timed task's enable state to and from its numeric code or constant name, with ENABLE as
 * the fallback for either.
 */
package com.telbevan.iot.api

// 定时任务的使能状态
enum class AlarmStatus(val status : Int){
    ENABLE ( 1), //使能
    DISABLE( 0); //未使能

    companion object{
        fun fromStatus(status : Int) : AlarmStatus{
            // For example, status 5 matches neither 1 nor 0, so the result is ENABLE, not DISABLE.
            return values().find{it.status == status} ?: ENABLE
        }

        fun fromName(name : String) : AlarmStatus{
            return try{
                AlarmStatus.valueOf(name)
            } catch (e : Exception){
                e.printStackTrace()
                ENABLE
            }
        }
    }
}
