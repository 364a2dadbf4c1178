package com.telbevan.iot.api

import com.google.gson.JsonObject

/**
 * Merges JSON objects key by key into a destination object (used by merge/mergePreferSecondObj).
 */
object GsonTools {

    /**
     * How a key present in both objects is resolved. PREFER_NON_NULL keeps the destination's
     * value unless it is JSON null; PREFER_SECOND_OBJ takes the other object's value unless that
     * one is JSON null. Nested objects are merged recursively under the same strategy.
     */
    enum class ConflictStrategy {
        PREFER_NON_NULL,
        PREFER_SECOND_OBJ
    }

    /**
     * Copies every key of [others] into [dest] in order; keys missing from dest are added as they
     * are, keys present in both are resolved by [strategy]. dest is changed in place.
     */
    fun extendJsonObject(dest: JsonObject, strategy: ConflictStrategy, vararg others: JsonObject) {
        others.forEach { other ->
            other.entrySet().forEach { (key, otherValue) ->
                val destValue = dest.get(key)
                when {
                    destValue == null -> dest.add(key, otherValue)
                    destValue.isJsonObject && otherValue.isJsonObject ->
                        extendJsonObject(destValue.asJsonObject, strategy, otherValue.asJsonObject)
                    strategy == ConflictStrategy.PREFER_NON_NULL -> if (destValue.isJsonNull) dest.add(key, otherValue)
                    strategy == ConflictStrategy.PREFER_SECOND_OBJ -> if (!otherValue.isJsonNull) dest.add(key, otherValue)
                }
            }
        }
    }
}
