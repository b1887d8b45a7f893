/*
 * Starts the Umeng SDK with a fixed app key and the "official" channel; preInit is the lighter
 * call, and init does the full setup but returns early once UMConfigure reports it is already
 * initialized.
 */
package com.midero.homeschool.thirdparty

import android.content.Context
import com.umeng.commonsdk.UMConfigure

class UmengHelper {
    companion object{
        fun init(ctx: Context){
            if(UMConfigure.isInit){
                return
            }
            UMConfigure.init(ctx, "YOUR_UMENG_APP_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, null)
        }

        fun preInit(ctx: Context){
            UMConfigure.preInit(ctx, "YOUR_UMENG_APP_KEY", "official")
        }
    }
}
