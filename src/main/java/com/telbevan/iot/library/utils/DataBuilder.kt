/*
 * Encodes a duration in milliseconds as a one-byte mesh transition time, with a two-bit resolution
 * in the top bits and a six-bit step count below it. The finest resolution whose 63 steps cover
 * the duration is chosen.
 */
package com.telbevan.iot.library.utils

object DataBuilder {
    private val STEP_RESOLUTION_100_MILL = 0x00
    private var STEP_RESOLUTION_1_SECOND = 0x01
    private var STEP_RESOLUTION_10_SECOND = 0x02
    private var STEP_RESOLUTION_10_MINUTE = 0x03

    private var PERIOD_STEP_100_MILL = 100
    private var PERIOD_STEP_1_SECOND = 1000
    private var PERIOD_STEP_10_SECOND = 10 * 1000
    private var PERIOD_STEP_10_MINUTE = 10 * 60 * 1000
    private var MAX_STEP_VALUE = 0x3F

    /**
     * 获取Generic on off set 传递的Time
     * 毫秒
     */
    fun getByteTransitionTime(periodMillisecond: Int?): Byte {
        // A null, zero or negative duration yields the byte 0.
        var step = 0
        var stepResolution = STEP_RESOLUTION_100_MILL

        if (periodMillisecond != null && periodMillisecond > 0) {
            when {
                // Example: 2500 ms is at most 6300, giving step 25 at resolution 0 and the byte
                // 0x19; 10000 ms gives step 10 at resolution 1, which is 0x4A.
                periodMillisecond <= MAX_STEP_VALUE * PERIOD_STEP_100_MILL -> {
                    stepResolution = STEP_RESOLUTION_100_MILL
                    // Integer division truncates, so 250 ms becomes 2 steps, or 200 ms.
                    step = periodMillisecond / PERIOD_STEP_100_MILL
                }

                periodMillisecond <= MAX_STEP_VALUE * PERIOD_STEP_1_SECOND -> {
                    stepResolution = STEP_RESOLUTION_1_SECOND
                    step = periodMillisecond / PERIOD_STEP_1_SECOND
                }

                periodMillisecond <= MAX_STEP_VALUE * PERIOD_STEP_10_SECOND -> {
                    stepResolution = STEP_RESOLUTION_10_SECOND
                    step = periodMillisecond / PERIOD_STEP_10_SECOND
                }

                // Above 63 × 600000 = 37,800,000 ms no branch matches, and the result stays 0.
                periodMillisecond <= MAX_STEP_VALUE * PERIOD_STEP_10_MINUTE -> {
                    stepResolution = STEP_RESOLUTION_10_MINUTE
                    step = periodMillisecond / PERIOD_STEP_10_MINUTE
                }

                else -> {}
            }
        }

        // Kotlin infix calls evaluate left to right, giving ((resolution and 3) shl 6) or step;
        // resolution 3 with step 5 gives 0xC5, which becomes -59 as a signed Byte.
        return (stepResolution and 0x03 shl 6 or (step and MAX_STEP_VALUE)).toByte()
    }
}
