/*
 * Holds a user's account and session fields. Every property is a nullable var that defaults to
 * null, so an instance can be created empty and filled in later.
 */
package com.telbevan.iot.api.model

data class AccountInfo(
    var userId: String? = null,
    var token: String? = null,
    var userName: String? = null,
    var email: String? = null,
    var mobile: String? = null,
    var locale: String? = null,
    var temporary: Boolean? = null,
    var expiration: Long? = null,
    var timeZoneId: String? = null,
    var timeZoneDisplayName: String? = null

)
