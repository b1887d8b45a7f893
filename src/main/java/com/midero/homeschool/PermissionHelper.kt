/*
 * Wraps runtime permission checks and requests so callers need no version test: below Android M
 * every check reports granted and every request does nothing, because permissions there are
 * granted at install.
 */
package com.midero.homeschool

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.Fragment

object PermissionHelper {
        /**
         *
         * 判断权限是否已经授予
         */
        fun hasPermission(context: Context, permission: String): Boolean {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return true
                }
                // checkSelfPermission exists only from M onward, and the early return above keeps
                // older versions from reaching it.
                val result = context.checkSelfPermission(permission)
                return result == PackageManager.PERMISSION_GRANTED
        }

        /**
         *
         * 请求一个权限
         */
        fun requestPermission(
                activity: Activity,
                permission: String,
                requestCode: Int = 0
        ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The result arrives in the activity's onRequestPermissionsResult with
                        // this requestCode; the default 0 applies when the caller passes none.
                        activity.requestPermissions(arrayOf(permission), requestCode)
                }
        }

        /**
         *
         * 请求多个权限
         */
        fun requestPermissions(
                activity: Activity,
                permissions: Array<String>?,
                requestCode: Int = 0
        ) {
                // A null or empty array returns before any request is made.
                if (permissions == null || permissions.isEmpty()) {
                        return
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(permissions, requestCode)
                }
        }

        /**
         *
         *fragment 请求一个权限
         */
        fun requestFragmentPermission(fragment: Fragment, permission: String, requestCode: Int) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Requesting through the fragment sends the result to that fragment's own
                        // callback, not the activity's.
                        fragment.requestPermissions(arrayOf(permission), requestCode)
                }
        }
}
