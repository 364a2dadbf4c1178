/*
 * Returns the first constant of enum K matching predicate, or null.
 */
package com.telbevan.iot.api

inline fun <reified K : Enum<K>> findEnum(crossinline predicate: (K) -> Boolean): Enum<K>? =
    enumValues<K>().find(predicate)
