/*
 * Maps one study item of a chapter from JSON through Gson field names, with string constants for
 * the values that type and label take. Two items compare equal when their ids match.
 */
package com.midero.homeschool.main.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.annotation.FieldAnnotation

/**
 * Keep stops the shrinker from renaming or removing this class, so Gson's reflective field mapping
 * still works in release builds.
 */
@Keep
class StudyChapterContent {

    companion object {
        const val TYPE_WORDPREVIEW = "wordPreview"//字词预习
        const val TYPE_VIDEOPREVIEW = "videoPreview"//场景预习
        const val TYPE_TEXTPREVIEW = "textPreview"//课文预习
        const val TYPE_ORALCALCULATION = "oralCalculation"//口算训练
        const val TYPE_MATHPREVIEW = "mathPreview"//数学预习
        const val TYPE_TEXTREADING = "textReading"//课文分解动画
        const val TYPE_TEXTRECITE = "textRecite"//课文背诵
        const val TYPE_EXERCISE = "exercise"//课后练习
        const val TYPE_EXAMINATION = "examination"//考试
        const val TYPE_ASSISTANT = "assistant"//课堂实录
        const val TYPE_WORDREAD = "wordRead"//字词朗读

        /**
         * These values are compared against the label field and are separate from the TYPE_ values
         * used for type.
         */
        const val LABEL_PRE_STUDY = "preStudy"
        const val LABEL_CONSOLIDATE = "consolidate"
        const val LABEL_HOMEWORK = "homework"
    }

    @SerializedName("_id")
    var id: String? = null
    @SerializedName("typeText")
    var typeText: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("audioStatus")
    var audioStatus: Boolean = false
    @SerializedName("productTitle")
    var productTitle: String? = null
    @SerializedName("targetId")
    var targetId: String? = null
    @SerializedName("productId")
    var productId: String? = null
    @SerializedName("label")
    var label: String? = null
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("labelText")
    var labelText:String? = null
    @FieldAnnotation
    var isStudyComplete: Boolean = false

    @SerializedName("textbookId")
    var textbookId: String? = null


    /**
     * Matching uses the nullable String equals, so two items whose ids are both null also count as
     * equal. Any other type falls through to identity equality and so is always unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is StudyChapterContent) {
            return other.id.equals(id)
        }
        return super.equals(other)
    }
}
