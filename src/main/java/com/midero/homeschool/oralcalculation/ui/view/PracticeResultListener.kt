package com.midero.homeschool.oralcalculation.ui.view

import com.midero.homeschool.oralcalculation.model.OcPracticeInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo

/**
 * Every method lacks a default body, so implementers must override all of them.
 */
interface PracticeResultListener {
    fun onStart2()
    fun onProgress(current: Int, total: Int)
    fun onAnswerChecked(
        index: Int,
        equation: OcPracticeInfo.Equation,
        answer: Int,
        answerEquation:
        OcPracticeInfo.Equation
    )

    fun onPause2()
    fun onTick(elapsedSeconds: Long)
    fun onFinish()
    fun onResult2(result: OcPracticeResultInfo)
}
