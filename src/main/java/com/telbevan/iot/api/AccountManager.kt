/*
 * Declares the account session API on top of AuthManager: login, registration by account or device
 * id, password update, deletion, logoff, temporary tokens, and profile and app setup edits.
 * Results come back through callbacks, and failures carry an Int code plus an optional message.
 * updateUserAppSetups, updateUserProfile and getAvailableTimeZoneInfo have empty default bodies,
 * so an implementation that does not override them never calls their callbacks.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.https.bean.AppSetupsBean
import com.telbevan.iot.api.model.AccountInfo
import java.util.TimeZone

interface AccountManager : AuthManager {
    fun getAppSetups(): AppSetupsBean?

    fun updateUserAppSetups(
        appSetups: Map<String, Any>,
        onSuccess: () -> Unit,
        onFail: (Int, String?) -> Unit
    ) {
    }

    fun login(
        account: String, password: String, locale: String,
        onSuccess: (rawResponse: Any) -> Unit, onFail: (Int, String?) -> Unit
    )

    /**
     * Auto-login outcomes reach the listener as a single Int result, not as separate success and
     * failure callbacks.
     */
    fun addAutoLoginListener(
        onResult: (result: Int) -> Unit
    )

    fun removeAutoLoginListener(
        onResult: (result: Int) -> Unit
    )

    fun getAccountInfo(): AccountInfo?
    fun updateUserProfile(
        profileMap: Map<String, Any>,
        onSuccess: () -> Unit,
        onFail: (Int, String?) -> Unit
    ) {
    }

    val loggedIn: Boolean

    val hasEverLogin: Boolean

    fun update(
        account: String, password: String, newPassword: String,
        onSuccess: () -> Unit, onFail: (Int, String?) -> Unit
    )

    /**
     * Unlike the other failure callbacks, delete's failure message is a non-null String.
     */
    fun delete(onSuccess: () -> Unit, onFail: (result: Int, msg: String) -> Unit)

    fun register(
        account: String, password: String, locale: String,
        onSuccess: () -> Unit, onFail: (Int, String?) -> Unit
    )

    fun registerByDeviceId(
        deviceId: String,
        password: String,
        flavor: String,
        locale: String,
        onSuccess: () -> Unit,
        onFail: (Int, String?) -> Unit
    )

    /**
     * On success, the token arrives inside an AccountInfo instead of as a bare value.
     */
    fun getTemporaryToken(
        expiration: Long,
        onSuccess: (accountInfo: AccountInfo) -> Unit,
        onFail: (result: Int, msg: String?) -> Unit
    )

    fun logoff(onSuccess: () -> Unit, onFail: (result: Int, msg: String?) -> Unit)

    fun getAvailableTimeZoneInfo(onResult: ((List<TimeZone>) -> Unit)) {}
}
