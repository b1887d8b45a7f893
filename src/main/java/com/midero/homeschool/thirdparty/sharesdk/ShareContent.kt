/*
 * Holds the data for one share; ShareDialogBuilder overwrites platform with the chosen target
 * before each share.
 */
package com.midero.homeschool.thirdparty.sharesdk

import android.graphics.Bitmap
import cn.sharesdk.wechat.friends.Wechat

class ShareContent{
    var title: String? = null
    var text: String? =  null
    var url: String? =  null
    var imageUrl: String? =  null
    var bitmap: Bitmap? =  null
    //分享平台 默认为微信好友
    var platform: String =  Wechat.NAME
}
