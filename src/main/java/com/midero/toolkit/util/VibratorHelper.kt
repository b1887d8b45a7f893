/*
 * Gives one short vibration through the system Vibrator, fetched lazily from ctx on first use, and
 * does nothing on devices without a vibrator.
 */
package com.midero.toolkit.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorHelper(val ctx: Context) {
    private val vibrator: Vibrator by lazy { ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    fun vibrate2() {
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 50 ms at amplitude 200 of 1–255; the older pattern waits 0 ms, then vibrates 50
                // ms.
                val effect = VibrationEffect.createOneShot(50, 200)
                vibrator.vibrate(effect, null as android.media.AudioAttributes?)
            } else {
                val pattern = longArrayOf(0, 50)
                //1:待第二个数组数据运行完后再次重复，-1：不重复
                vibrator.vibrate(pattern, -1)
            }
        }

    }
}
