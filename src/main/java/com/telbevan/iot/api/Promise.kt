package com.telbevan.iot.api

/**
 * Exactly one of resolve or reject must be called, and only once per promise.
 */
interface Promise {
    /**
     * /**
     * 注意：!!!
     * 需要调用[resolve] 或[reject] 其中一个方法，
     * 不能两个方法一起都不调用，
     * 也不能两个方法调用多次，
     * 不然会导致内存泄露
     * */
     */
    fun resolve(data: Map<String, Any>)

    /**
     * /**
     * 注意：!!!
     * 需要调用[resolve] 或[reject] 其中一个方法，
     * 不能两个方法一起都不调用，
     * 也不能两个方法调用多次，
     * 不然会导致内存泄露
     * */
     */
    fun reject()
}
