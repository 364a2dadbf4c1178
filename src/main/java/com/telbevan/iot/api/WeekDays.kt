/*
 * Names the seven weekdays, each one bit, from Monday 0b1 to Sunday 0b1000000.
 */
package com.telbevan.iot.api

enum class WeekDays(val flag: Int) {
    MON(0b1),
    TUE(0b10),
    WED(0b100),
    THU(0b1000),
    FRI(0b10000),
    SAT(0b100000),
    SUN(0b1000000);

    companion object {

        /**
         * A combined mask such as 0b11 matches no entry and returns null.
         */
        fun fromFlag(flag: Int): WeekDays? {
            return values().firstOrNull {
                it.flag == flag
            }
        }

        /**
         * Unknown names give null.
         */
        fun fromName(name: String): WeekDays? {
            try {
                return WeekDays.valueOf(name)
            }catch (e:Exception){
                e.printStackTrace()
            }

            return null
        }
    }
}
