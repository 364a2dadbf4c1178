/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Base64 text. The key and the IV are the raw bytes of the given strings. Both methods catch any
 * exception and return null instead.
 */
package com.telbevan.iot.library.utils

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    /**
     * AES加密方式
     *
     * @param encData 需要加密的内容
     * @param vector  加密偏移量IV
     */
    fun encrypt(encData: String, secretKey: String?, vector: String): String? {
        var result: String? = null
        if (secretKey == null) {
            return null
        }
        // The key length is counted in characters, not bytes; AES accepts only 16, 24 or 32 byte
        // keys, so a 48-character key passes here but fails in init and yields null.
        if (secretKey.length % 16 != 0) {
            return null
        }
        try {
            val cipher :Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val raw = secretKey.toByteArray()
            val skeySpec = SecretKeySpec(raw, "AES")
            // CBC needs a 16-byte IV; any other length throws in init, which is caught.
            val iv = IvParameterSpec(vector.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
            val encrypted = cipher.doFinal(encData.toByteArray())
            // Base64.DEFAULT breaks lines every 76 characters, and stripping CR and LF gives a
            // single line.
            result = String(Base64.encode(encrypted, Base64.DEFAULT))
                .replace("\n", "")
                .replace("\r", "")
            result = result.trim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * AES解密
     */
    fun decrypt(sSrc: String, key: String, ivs: String): String? {
        var decrypted: String? = null
        try {
            // The key is read as ASCII here, which gives the same bytes as encrypt's default
            // charset for ASCII keys.
            val raw = key.toByteArray(Charset.forName("ASCII"))
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(ivs.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
            //先用base64解密
            val encrypted1 = Base64.decode(sSrc, Base64.DEFAULT)
            val original = cipher.doFinal(encrypted1)
            decrypted = String(original)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return decrypted
    }
}
