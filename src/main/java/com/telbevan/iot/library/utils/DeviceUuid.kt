package com.telbevan.iot.library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Ids that name this app installation / this phone, used as provisioner UUIDs.
 */
object DeviceUuid {

    private const val KEY_INSTALLATION_ID = "installationId"

    /**
     * A UUID held as an object; toValueString gives its canonical text form.
     */
    class UuidWrapper(val uuid: UUID) {
        fun toValueString(): String = uuid.toString()

        override fun toString(): String = toValueString()
    }

    /**
     * Random id made on first use and kept in the "storage" preferences, so it lives as long as
     * the app's data.
     */
    @Synchronized
    fun getInstallationIDWrapper(context: Context): UuidWrapper {
        var id = SpUtils.loadString(context, KEY_INSTALLATION_ID)
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SpUtils.save(context, KEY_INSTALLATION_ID, id)
        }
        return UuidWrapper(UUID.fromString(id))
    }

    /**
     * Name-based id from the phone's ANDROID_ID and the package name, so it stays the same across
     * reinstalls on one phone; without an ANDROID_ID the installation id is used.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceBasedAppId(context: Context): UuidWrapper {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId.isNullOrEmpty()) {
            return getInstallationIDWrapper(context)
        }
        return UuidWrapper(UUID.nameUUIDFromBytes((androidId + context.packageName).toByteArray()))
    }
}
