/*
 * Self-typed contract: build fills an implementation from a map, returning T.
 */
package com.telbevan.iot.api

interface Param<T : Param<T>> {
    fun build(param: Map<String, Any>?) : T?
}
