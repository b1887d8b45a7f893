/*
 * Stores the session id and JWT token as one step in a string chain; it ignores its input and
 * always passes on an empty string.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.main.AppPreferenceStore
import io.reactivex.functions.Function

internal class SaveSessionFunction(private val sessionId: String?, private val context: Context, private val jwtToken: String?) : Function<String, String> {
    override fun apply(it: String): String {
        return saveSession(it)
    }

    private fun saveSession(it: String): String {
        // Each value is written only when it is non-null and non-empty, so a missing value leaves
        // the stored one unchanged.
        if (!sessionId.isNullOrEmpty()) {
            AppPreferenceStore.putString(context, "KEY_SESSION_ID", sessionId)
        }
        if (!jwtToken.isNullOrEmpty()) {
            AppPreferenceStore.putString(context, "KEY_JWT_TOKEN", jwtToken)
        }
        return ""
    }
}
