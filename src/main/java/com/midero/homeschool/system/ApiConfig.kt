/*
 * Builds the user-centre addresses by appending a fixed path to AppConfig.serverBase. That base is
 * read again on every call, so a change to the homeschool.server property shows up in the next
 * address built.
 */
package com.midero.homeschool.system

/** User-centre addresses of the live (K5) app, on the base address of [AppConfig]. */
object ApiConfig {
    private fun api(path: String) = AppConfig.serverBase + path

    /**
     * The {user_id} placeholder comes back as written; nothing here fills it in.
     */
    fun userInfoUrl(): String = api("users/{user_id}")
    fun accountInfoUrl(): String = api("user/account")
    fun vipStatusUrl(): String = api("user/vip_status")
    fun modifyPasswordUrl(): String = api("user/password")
    fun modifyPhoneUrl(): String = api("user/phone")
    fun modifyFullNameUrl(): String = api("user/full_name")
    fun modifyPortraitUrl(): String = api("user/portrait")
    fun modifyGradeUrl(): String = api("user/grade")
    fun bindQqUrl(): String = api("user/bind/qq")
    fun bindWxUrl(): String = api("user/bind/wx")
}
