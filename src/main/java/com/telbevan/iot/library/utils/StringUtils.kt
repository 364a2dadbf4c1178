/*
 * Companion helpers make random alphanumeric strings and convert between hex text and byte arrays,
 * keeping no shared state; bytesToHexString of [0x0A, 0xFF] gives "0AFF", which
 * hexStringToByteArray turns back into the same bytes.
 */
package com.telbevan.iot.library.utils

import java.util.Formatter
import java.util.Random
import kotlin.math.roundToLong

class StringUtils {
    companion object {
        fun randomString( length: Int = 16): String {
            val random = Random()
            val buffer = StringBuffer() //创建一个StringBuffer对象
            for (i in 0 until length) { //for循环逐个生成字符
                // Each character picks uppercase, lowercase or digit with equal odds; a length of
                // zero or less yields an empty string.
                val kind = random.nextInt(3)
                when (kind) {
                    0 -> {
                        // Rounding 65 plus a value in [0, 25) gives codes 65..90 ('A'..'Z'), with
                        // the two end letters half as likely; the lowercase branch does the same
                        // from 97.
                        val upper = (65 + Math.random() * 25).roundToLong()
                        buffer.append(upper.toInt().toChar().toString()) //在buffer后追加一个大写字母
                    }
                    1 -> {
                        val lower = (97 + Math.random() * 25).roundToLong()
                        buffer.append(lower.toInt().toChar().toString()) //在buffer后追加一个小写字母
                    }
                    2 -> buffer.append(Random().nextInt(10).toString()) //在buffer后追加一个数字
                }
            }
            return buffer.toString()
        }
        /**
         * 16进制 String 转 byte[]
         */
        fun hexStringToByteArray(hex: String): ByteArray {
            // A lone digit is zero-padded, so "F" yields one byte 15; other odd lengths keep only
            // whole pairs.
            val hexString2 = if (hex.length == 1) "0$hex" else hex
            val length = hexString2.length / 2
            val bArr = ByteArray(length)
            for (i in 0 until length) {
                val pair = hexString2.substring(i * 2, (i * 2) + 2)
                // Pairs above 7F wrap to negative bytes ("FF" gives -1); a non-hex pair makes
                // toInt throw NumberFormatException.
                bArr[i] = pair.toInt(16).toByte()
            }
            return bArr
        }
        /**
         * 把字节数组转换成16进制字符串
         * @param array 二进制数组
         * @param separator 分割符
         * @return 16进制表示的字符串
         */
        fun bytesToHexString(array: ByteArray?, separator: String = ""): String {
            if (array == null || array.isEmpty()) {
                return ""
            }
            val stringBuilder = StringBuilder()
            val formatter = Formatter(stringBuilder)
            // The first byte goes in before the loop, so separators fall only between bytes:
            // [0x0A, 0xFF] with ":" gives "0A:FF", as %X prints negative bytes unsigned.
            formatter.format("%02X", array[0])
            val length = array.size
            for (i in 1 until length) {
                if (separator.isNotEmpty()) {
                    stringBuilder.append(separator)
                }
                formatter.format("%02X", array[i])
            }
            formatter.flush()
            formatter.close()
            return stringBuilder.toString()
        }
    }

}
