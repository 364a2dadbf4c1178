/*
 * Holds the library's settings and lets callers replace them in place by reflection, so an
 * existing instance keeps its identity. fromMap builds an instance from a string-keyed map through
 * a Gson round trip, keeping only names in MODIFIABLE_PROPERTIES. update first copies the
 * argument's non-null whitelisted values onto a freshly constructed default instance. It then
 * copies every non-null property of that instance onto the receiver by writing backing fields
 * directly, even for val properties. reset runs update with a default instance, and errors are
 * printed and skipped rather than thrown.
 */
package com.telbevan.iot.api

import com.google.gson.Gson
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.https.bean.ProvisionerBean
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter

/**
 * iot库所需配置。
 */
data class IotConfiguration(
    /*-------------------- application配置项 --------------------*/
    val requiredNetFlags: Int = 0,
    val flavor: String = "",
    val debugLogEnable: Boolean = false,
    /*-------------------- iot sdk配置项 --------------------*/
    val authRequired: Boolean = true,
    var networkUUID: String? = "",
    @Suppress("MemberVisibilityCanBePrivate")
    val devices: List<DeviceListBean> = emptyList(),
    val provisioner: ProvisionerBean? = null,
    var shareConfiguration: ShareConfiguration? = null,
) {
    companion object {
        /**
         * These are the names update copies from its argument and the only keys fromMap keeps;
         * shareConfiguration is absent, so a map entry for it is dropped. Each entry may be a
         * dot-separated path, which update splits.
         */
        internal val MODIFIABLE_PROPERTIES = listOf(
            "requiredNetFlags",
            "flavor",
            "debugLogEnable",
            "authRequired",
            "networkUUID",
            "devices",
            "provisioner"
        )

        fun fromMap(map: Map<String, Any>): IotConfiguration? = try {
            // Copied so that the key removal below leaves the caller's map unchanged.
            val data = HashMap(map)
            // 如果存在不是修改项的属性 删除
            data.keys.removeAll { !MODIFIABLE_PROPERTIES.contains(it) }
            val gson = Gson()
            val json = gson.toJson(data)
            // Going from map to JSON to object lets Gson match values to properties by name; any
            // failure, such as a type mismatch, yields null.
            gson.fromJson(json, IotConfiguration::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun reset() {
        // Because update skips null values, properties whose default is null are not written by
        // this call.
        update(IotConfiguration())
    }

    /**
     *  反射更新配置。
     */
    fun update(config: IotConfiguration?) {
        // A null argument leaves the configuration unchanged.
        config?.run {
            val pList = MODIFIABLE_PROPERTIES
            // 用户传入的更新值先通过反射填入配置类的默认值
            var newConfig: IotConfiguration? = null
            try {
                val defConstructor =
                    Class.forName(IotConfiguration::class.java.name).getConstructor()
                defConstructor.isAccessible = true
                // The no-arg constructor exists because every constructor parameter has a default;
                // if creation fails, newConfig stays null and the second pass copies from config
                // directly.
                newConfig = defConstructor.newInstance() as IotConfiguration
            } catch (e: Exception) {
                e.printStackTrace()
            }
            newConfig?.run {
                for (p in pList) {
                    // Walks both objects in step along the path, with oldPath in the argument and
                    // newPath in the default instance.
                    var oldPath: Any = config
                    var newPath: Any = this
                    run path@{
                        p.split(".").forEachIndexed { _, key ->
                            val oldProperty = oldPath::class.members.find { it.name == key }
                            val newProperty = newPath::class.members.find { it.name == key }
                            if (oldProperty != null) {
                                try {
                                    oldProperty.isAccessible = true
                                    val oldValue =
                                        if (oldProperty is KProperty<*>) {
                                            oldProperty.javaGetter?.invoke(oldPath)
                                        } else {
                                            null
                                        }
                                    // Null values are skipped, so the default stays; for example,
                                    // networkUUID = null in config leaves "" in newConfig, which
                                    // the second pass then writes to the receiver.
                                    if (oldValue != null) {
                                        // 根据内部类java字段名 判断是否为内部类
                                        val javaField =
                                            if (oldProperty is KProperty<*>) {
                                                oldProperty.javaField
                                            } else {
                                                null
                                            }
                                        // A synthetic field is treated as an intermediate step of
                                        // the path rather than as a leaf.
                                        if (javaField != null && javaField.isSynthetic) {
                                            // 非静态内部类 只能通过java反射机制获取非空的外部类后才能使用field进行赋值
                                            if (newProperty == null) {
                                                newPath.javaClass.getDeclaredField(key).set(
                                                    newPath,
                                                    oldValue
                                                )
                                            }
                                            // 取新配置中对应的子对象，作为下一级路径的赋值目标
                                            val compareProperty = newPath::class.members.find { it.name == key }
                                            if (compareProperty != null && newProperty is KProperty<*>) {
                                                newProperty.isAccessible = true
                                                newProperty.javaGetter?.invoke(newPath)?.let {
                                                    newPath = it
                                                }
                                            }
                                            // The next key of the path is then looked up on the
                                            // argument's child value.
                                            oldPath = oldValue
                                        } else { // 非合成字段直接赋值，结束该路径
                                            if (newProperty is KProperty<*>) {
                                                newProperty.isAccessible = true
                                                // Writes the backing field directly, which also
                                                // works for val properties; the path ends here.
                                                newProperty.javaField?.set(newPath, oldValue)
                                            }
                                            return@path
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            // The second pass copies onto the receiver by matching member names, taking values
            // from the default instance, or from config if that instance could not be built.
            val pConfig = newConfig ?: config
            pConfig::class.members.forEach { po ->
                val pn = this@IotConfiguration::class.members.find { it.name == po.name }
                if (pn != null) {
                    try {
                        po.isAccessible = true
                        // Functions among the members yield null here and are skipped, as are null
                        // property values.
                        val value =
                            if (po is KProperty<*>) {
                                po.javaGetter?.invoke(pConfig)
                            } else {
                                null
                            }
                        if (value != null) {
                            val javaField =
                                if (po is KProperty<*>) {
                                    po.javaField
                                } else {
                                    null
                                }
                            if (javaField != null && javaField.isSynthetic) {
                                this@IotConfiguration::class.java.getDeclaredField(pn.name)
                                    .set(this@IotConfiguration, value)
                            } else {
                                if (pn is KProperty<*>) {
                                    pn.isAccessible = true
                                    // Writing the field bypasses the setter and any val
                                    // restriction, so the receiver object itself is mutated.
                                    pn.javaField?.set(this@IotConfiguration, value)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one property is printed, and the remaining members are
                        // still copied.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
