/*
 * Declares the callbacks a practice session reports to its host: timeout, progress as current of
 * total, each checked answer with its equation, submission, elapsed-second ticks, finish and the
 * final result.
 */
package com.midero.homeschool.oralcalculation.ui.view

import com.midero.homeschool.oralcalculation.model.OcPracticeInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo

interface PracticeResultListener {
    fun onPracticeTimeOut()
    fun onProgress(current: Int, total: Int)
    fun onAnswerChecked(
        index: Int,
        equation: OcPracticeInfo.Equation,
        answer: Int,
        answerEquation:
        OcPracticeInfo.Equation?
    )

    fun onSubmitPractice()
    fun onTick(elapsedSeconds: Long)
    fun onFinish()
    fun onPracticeResult(result: OcPracticeResultInfo)
}
