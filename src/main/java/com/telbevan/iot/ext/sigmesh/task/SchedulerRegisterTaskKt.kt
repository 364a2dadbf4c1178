/*
 * ORs the flag of each known weekday name into one bitmask; unknown names and an empty list add 0.
 */
@file:JvmName("SchedulerRegisterTaskKt")

package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.WeekDays

fun List<String>.toWeekDayFlag(): Int {
    return this.fold(0) { acc, day ->
        acc or (WeekDays.fromName(day)?.flag ?: 0)
    }
}
