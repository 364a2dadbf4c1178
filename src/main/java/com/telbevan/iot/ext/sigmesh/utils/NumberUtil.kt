package com.telbevan.iot.ext.sigmesh.utils

/**
 * 拼接两个字节的值
 *
 * @param high high
 * @param low low
 * @return val
 */
fun concat(high: Byte, low: Byte): Int = high.toInt() shl 8 or (low.toInt() and 0xFF)

/**
 * 拼接两个半字节的值
 *
 * @param high4 high4
 * @param low4 low4
 * @return val
 */
fun concat4(high4: Byte, low4: Byte): Int = high4.toInt() shl 4 or low4.toInt()

/**
 * 将两个数值flag1,flag2依次取出count1,count2个比特位进行拼接
 *
 * @param flag1 flag1
 * @param flag2 flag2
 * @param count1 count1
 * @param count2 count2
 * @return value
 */
fun concatFlags(flag1: Int, flag2: Int, count1: Int, count2: Int): Int {
    // The low count1 bits come from flag1 and the next count2 bits from flag2: flag1=0b101,
    // count1=2, flag2=0b11, count2=1 gives 0b101 = 5.
    var target = 0
    for (i in 0 until count1) {
        target = target or (flag1 shr i and 0x1 shl i)
    }

    for (i in 0 until count2) {
        target = target or (flag2 shr i and 0x1 shl (i + count1))
    }

    return target
}

/**
 * 清除比特位的值
 *
 * @param target target
 * @param flag  flag
 * @return value
 */
fun clearFlag(target: Int, flag: Int): Int = target and flag.inv()

/**
 * 获取整数的高八位
 *
 * @param i value
 * @return value
 */
fun high(i: Int): Int = i and 0xFF00 shr 8

/**
 * 获取整数的第二个字节的值
 *
 * @param i value
 * @return value
 */
fun high2(i: Int): Int = i and 0x00FF0000 shr 16

/**
 * 获取整数的第三个字节的值
 *
 * @param i value
 * @return value
 */
fun high3(i: Int): Int = i and -0x01000000 ushr 24

/**
 * 取整数低八位中的高四个bit
 *
 * @param i value
 * @return value
 */
fun high4(i: Int): Int = i and 0xF0 shr 4

/**
 * 取整数的低八位
 *
 * @param i value
 * @return value
 */
fun low(i: Int): Int = i and 0xFF


/**
 * 取整数的低四位
 *
 * @param i value
 * @return value
 */
fun low4(i: Int): Int = i and 0x0000000F

/**
 * 获取整数的最低16位比特值
 *
 * @param value value
 * @return value
 */
fun intToBitArray(value: Int): IntArray {
    val bitArray = mutableListOf<Int>()
    for (i in 0 until 16) {
        val temp = (value shr i) and 0x01
        bitArray.add(temp)
    }
    // Reversed so that index 0 holds bit 15: value 5 gives thirteen 0s, then 1, 0, 1.
    return bitArray.reversed().toIntArray()
}

/**
 * 获取整型数的指定比特区间的值
 *
 * @param s the data to access the value range from.
 * @param start left bound index of reading.
 * @param end right bound index of reading.
 * @return the integer in bits between start and end.
 */
fun intFromIntBits(s: Int, start: Int, end: Int): Int {
    // start is inclusive and end is exclusive: s=0b110100, start=2, end=5 gives 0b101 = 5.
    var result = 0
    for (i in start until end) {
        val j = s shr i and 0x01
        val tmp = j shl i
        result = result or tmp
    }
    return result shr start
}

fun byteToInt(s: Byte, bitStartPosition: Int, bitEndPosition: Int): Int {
    val preserveBitsCount = bitEndPosition - bitStartPosition + 1
    val mask: Int = (1 shl preserveBitsCount) - 1
    var result = 0
    var i = bitEndPosition
    var preserveBitsCums = preserveBitsCount - 1
    while (i >= bitStartPosition) {
        val mulFactor = 1 shl preserveBitsCums
        val factor = s.toInt() shr i and 1
        result = result + factor * mulFactor
        i-- // `i` 减一
        preserveBitsCums-- // `preserveBitsCums` 减一
    }
    result = result and mask
    return result
}

/**
 * 将字节数组中从start开始的length个字节按大端序拼接为长整数
 */
fun bytesToLong(s: ByteArray, start: Int, length: Int): Long {
    var result: Long = 0
    var shift = length - 1
    for (i in start until start + length) {
        // Masking with 0xFF stops a negative byte from sign-extending. The bytes are read
        // big-endian, so [0x01, 0x02] with length 2 gives 258.
        result += (s[i].toLong() and 0xFF) shl shift * 8
        shift--
    }
    return result
}

/**
 * 扩展形式：x.high() 同 high(x)，x.low() 同 low(x)，v.intToBitArray() 同 intToBitArray(v)
 */
@JvmName("highOf")
fun Int.high(): Int = high(this)

@JvmName("lowOf")
fun Int.low(): Int = low(this)

@JvmName("intToBitArrayOf")
fun Int.intToBitArray(): IntArray = intToBitArray(this)
