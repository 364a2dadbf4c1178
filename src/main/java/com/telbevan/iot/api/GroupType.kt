/*
 * Group kinds with extType codes; ALL_GROUP's 0xFF denotes all groups.
 */
package com.telbevan.iot.api

enum class GroupType(override val extType: Int) : ExtType {
    /**
     * 所有分组
     */
    ALL_GROUP(0xFF),

    /**
     * 普通分组
     */
    NORMAL(0x01)
}
