/*
 * Copies and merges objects of one type in two ways: Kotlin reflection that reads getters and
 * writes backing fields, and a Gson round trip that turns both objects into JSON trees for
 * GsonTools.extendJsonObject. filterModifiableProperties and mapMerge build a new instance, merge
 * and mergePreferSecondObj deserialize a new one, and mergeFrom writes into its receiver.
 * Reflection failures are printed and skipped, except in mapMerge, where they are thrown.
 */
package com.telbevan.iot.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlin.reflect.KProperty
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter

/**
 * Copies only the listed dot-separated property paths from [target] into a fresh instance of T.
 * Falls back to [target] itself when no fresh instance can be created.
 */
inline fun <reified T : Any> filterModifiableProperties(
        target: T,
        modifiableProperties: List<String>
): T {
    // getConstructor finds only a public no-argument constructor; if there is none, or it throws,
    // the stack trace is printed and result stays null.
    val result = try {
        val constructor = Class.forName(T::class.java.name).getConstructor()
        constructor.isAccessible = true
        constructor.newInstance() as T
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    if (result != null) {
        modifiableProperties.forEach {
            val path = it
            // Both cursors restart at the roots for every path, so one path's walk does not affect
            // another's.
            var src: Any = target
            var dest: Any = result
            // A segment before the last is treated as a nested object and both sides descend into
            // it. The last segment is copied and the walk ends. For "states.on", on is copied only
            // after descending through states.
            val segments = path.split(".")
            for ((index, propertyName) in segments.withIndex()) {
                // Members are matched by simple name and the first match is taken; if that is a
                // function, the KProperty check below skips the segment.
                val srcProperty = src::class.members.find { it.name == propertyName }
                val destProperty = dest::class.members.find { it.name == propertyName }
                if (srcProperty != null) {
                    try {
                        srcProperty.isAccessible = true
                        if (srcProperty is KProperty) {
                            val sv = srcProperty.javaGetter?.invoke(src)
                            if (sv != null) {
                                if (index < segments.lastIndex) {
                                    if (destProperty == null) {
                                        dest.javaClass.getDeclaredField(propertyName).set(dest, sv)
                                    }
                                    val v = dest::class.members.find { it.name == propertyName }
                                    if (v != null && destProperty is KProperty) {
                                        destProperty.isAccessible = true
                                        // dest descends only when the fresh instance already holds
                                        // a non-null nested object, so for "states.on" the leaf
                                        // lands in result's own states object, not target's.
                                        val dv = destProperty.javaGetter?.invoke(dest)
                                        if (dv != null) {
                                            dest = dv
                                        }
                                    }
                                    src = sv
                                } else {
                                    if (destProperty != null && destProperty is KProperty) {
                                        destProperty.isAccessible = true
                                        // The leaf is written to the backing field, bypassing any
                                        // setter; a property without a backing field has a null
                                        // javaField and is not copied.
                                        destProperty.javaField?.set(dest, sv)
                                    }
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure is only printed; the walk goes on to the next segment and
                        // later paths still run.
                        e.printStackTrace()
                    }
                }
            }
        }
        return result
    } else {
        return target
    }
}

/**
 * 扩展函数
 */
inline fun <reified T : Any> T.merge(
        other: T
): T {
    // asJsonObject throws if T does not serialize to a JSON object. Only the receiver's tree is
    // extended with other's, and a new T is deserialized from it, so neither input is changed.
    val parser = JsonParser()
    val thisJsonObject = parser.parse(Gson().toJson(this)).asJsonObject
    val otherJsonObject = parser.parse(Gson().toJson(other)).asJsonObject
    GsonTools.extendJsonObject(thisJsonObject,
            GsonTools.ConflictStrategy.PREFER_NON_NULL,
            otherJsonObject)
    return Gson().fromJson(thisJsonObject, T::class.java)
}


/**
 * 扩展函数
 */
inline fun <reified T : Any> T.mergePreferSecondObj(
        other: T
): T {
    // Same round trip as merge; only the conflict strategy passed to GsonTools differs.
    val parser = JsonParser()
    val thisJsonObject = parser.parse(Gson().toJson(this)).asJsonObject
    val otherJsonObject = parser.parse(Gson().toJson(other)).asJsonObject
    GsonTools.extendJsonObject(thisJsonObject,
            GsonTools.ConflictStrategy.PREFER_SECOND_OBJ,
            otherJsonObject)
    return Gson().fromJson(thisJsonObject, T::class.java)
}

/**
 * 扩展函数
 */
fun <T : Any> T.mergeFrom(other: T) {
    // Changes the receiver in place; a property of other whose value is null is skipped, so nulls
    // never overwrite. For a synthetic field, getDeclaredField looks only at fields declared
    // directly on the receiver's class.
    other::class.members.forEach { otherProperty ->
        val thisProperty = this::class.members.find { it.name == otherProperty.name }
        if (thisProperty != null) {
            try {
                otherProperty.isAccessible = true
                if (otherProperty is KProperty) {
                    val v = otherProperty.javaGetter?.invoke(other)
                    if (v != null) {
                        if (otherProperty.javaField?.isSynthetic == true) {
                            this.javaClass.getDeclaredField(thisProperty.name).set(this, v)
                        } else {
                            if (thisProperty is KProperty) {
                                thisProperty.isAccessible = true
                                thisProperty.javaField?.set(this, v)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}

/**
 * Rebuilds T through its primary constructor, filling each argument from [one] and [other].
 */
inline fun <reified T: Any> mapMerge(one: T, other: T): T {
    // Every constructor parameter gets an entry, so callBy sees explicit values and defaults never
    // apply; a parameter with no same-named property gets null. primaryConstructor!! throws when T
    // has none, and callBy throws if null reaches a non-nullable parameter.
    val properties = T::class.declaredMemberProperties.associateBy { it.name }
    val ctor = T::class.primaryConstructor!!
    val argsMap = ctor.parameters.associate {parameter ->
        val thisProperty = properties[parameter.name]?.get(one)
        val otherProperty =  properties[parameter.name]?.get(other)

        val returns = if(thisProperty == null){
            Pair(parameter, otherProperty)
        }else{
            Log.d("merge","parameter.name:${parameter.name} thisProperty:$thisProperty otherProperty:$otherProperty ")
            if(thisProperty::class.java.isPrimitive){
                if (otherProperty != null) {
                    Pair(parameter, thisProperty.merge(otherProperty))
                }else{
                    Pair(parameter, thisProperty)
                }
            }else if(thisProperty is Collection<*>){
                // For a non-null collection or other object, the result takes other's value even
                // when that value is null.
                Pair(parameter, otherProperty)
            }else{
                Pair(parameter, otherProperty)
            }
        }
        returns
    }
    return ctor.callBy(argsMap)
}
