package com.telbevan.iot.api

/**
 * 释放模式：
 * ALL: 除了用户添加的缓存之外的缓存都需要释放
 * CACHE: 除保留文件缓存之外，用户添加的缓存都需要释放
 */
enum class ReleaseMode {
    ALL,
    /**
     * CACHE differs from ALL by keeping file caches on disk.
     */
    CACHE
}
