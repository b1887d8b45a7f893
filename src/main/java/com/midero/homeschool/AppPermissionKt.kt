/*
 * Lets any BaseActivity ask PermissionHelper whether a permission is granted.
 */
package com.midero.homeschool

/**
 *
 *判断当前activity 是否有权限授权
 */
fun BaseActivity.checkAppPermission(permission:String):Boolean{
        return PermissionHelper.hasPermission(this,permission);
}
