/*
 * Stores and reads text files in a subfolder of the app's private files directory, using the
 * "localfile" folder when no folder is given. A write replaces the whole file. A read joins the
 * file's lines and drops the line breaks. A folder read runs each file through the single-file
 * reader. I/O errors are printed and then ignored, so a reader gets an empty result and a writer
 * gets no signal.
 */
package com.telbevan.iot.ext.sigmesh.utils

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException

object FileStorage {
    /**
     * 默认文件夹
     */
    private var path = "localfile"
    private const val TAG = "DeviceStorage"

    /**
     * 写入一个文件到 /data/data目录下
     * @param context       /
     * @param filePath      设备保存的文件夹名,  默认在files目录下的localfile文件夹
     * @param fileName      设备保存的文件名
     * @param data          写入的内容
     */
    fun writeAsString(context: Context, filePath: String? = null, fileName: String, data: String?) {
        val newPath = filePath ?: this.path
        val file = File(context.filesDir.path + "/" + newPath + "/" + fileName)
        val dirsFile = File(context.filesDir.path + "/" + newPath + "/")
        if (!dirsFile.exists()) {
            // The folder must exist before createNewFile, which fails if the parent directory is
            // missing.
            dirsFile.mkdirs()
        }

        var fos: FileOutputStream? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            fos = FileOutputStream(file) // 覆盖写入
            fos.write(data?.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
    }

    /**
     * 读取文件内容  /data/data
     */
    fun readAsString(context: Context, filePath: String? = null, fileName: String): String {
        val newPath = filePath ?: this.path

        val file = File(context.filesDir.path + "/" + newPath + "/" + fileName)
        //判断文件是否存在
        if (!file.exists()) return ""

        return try {
            val inputStream = FileReader(file)
            val reader = BufferedReader(inputStream)
            val sb = StringBuilder()
            var line = reader.readLine()
            // readLine strips line terminators, so a file holding "a\nb" reads back as "ab".
            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }
            reader.close()
            inputStream.close()
            sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 读取文件夹下的所有文件内容
     * @params filePath     files目录下的文件夹名字
     */
    fun readFolderAsString(context: Context, filePath: String? = null): List<String> {
        val file = File(context.filesDir.path + "/" + (filePath ?: this.path) + "/")

        if (!file.exists()) return emptyList()
        // 不是文件夹则返回空列表
        if (!file.isDirectory) return emptyList()

        val fileContent = mutableListOf<String>()
        // The File API does not guarantee any order for listFiles, so the returned list order is
        // not guaranteed either.
        file.listFiles().forEach {
            if (it.isFile) {
                // The original, possibly null filePath is passed on, so readAsString falls back to
                // the same default folder.
                val content = readAsString(context, filePath, it.name)
                // Blank files are skipped, so the list can be shorter than the number of files.
                if (content.isNotBlank())
                    fileContent.add(content)
            }
        }
        return fileContent
    }
}
