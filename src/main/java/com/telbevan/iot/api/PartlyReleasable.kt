package com.telbevan.iot.api

/**
 * ReleaseMode: ALL: 释放所有能释放的缓存
 *              CACHE: 不删除文件缓存
 */
interface PartlyReleasable {
    /**
     * Implementations free caches according to mode; ReleaseMode describes what each mode keeps.
     */
    fun release(mode: ReleaseMode)
}
