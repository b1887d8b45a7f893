/*
 * Holds a user's VIP state as Gson reads it: a list of per-subject learning memberships, each
 * tagged by an integer style, and a separate mistake-book membership. A lookup turns a subject
 * name into a style code through findSubjectTypeByName and then picks the first learning
 * membership with that style.
 */
package com.midero.homeschool.user.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.midero.homeschool.main.ui.SubjectTheme

@Keep
class VipStatus {
    @SerializedName("learningVips")
    var learningVips: List<VipMemberStatus>? = null

    @SerializedName("mistakeVip")
    var mistakeVip: MistakeBookMemberStatus? = null

    @Keep
    class VipMemberStatus {
        @SerializedName("vipShape")
        var vipShape: VipShape? = null

        @SerializedName("isVip")
        var isVip = false

        @SerializedName("validTill")
        var validTill: Long = 0

        @SerializedName("valid")
        var valid = false

        /**
         * vipId and name start as empty strings, so a missing key leaves "" instead of null.
         */
        @SerializedName("_id")
        var vipId = ""

        @SerializedName("name")
        var name = ""

        /**
         * findVipMemberStatus compares this with the code from findSubjectTypeByName, where
         * SUBJECT_CHINESE is 1 and SUBJECT_MATH is 2.
         */
        @SerializedName("style")
        var style = 0

        companion object {
            const val SUBJECT_CHINESE = 1
            const val SUBJECT_MATH = 2
        }

    }

    @Keep
    class MistakeBookMemberStatus {
        @SerializedName("isVip")
        var isVip = false

        @SerializedName("valid")
        var valid = false
    }

    @Keep
    class VipShape {
        @SerializedName("fullVip")
        var fullVip = false

        @SerializedName("expAppVip")
        var expAppVip = false

        @SerializedName("expWebVip")
        var expWebVip = false
    }

    companion object {
        /**
         * Compares the name with the LANGUAGE and MATHEMATICS subject names, giving 1 or 2; a name
         * that matches neither gives 0.
         */
        fun findSubjectTypeByName(subject: String?): Int {
            return when (subject) {
                SubjectTheme.LANGUAGE.subjectName -> {
                    VipMemberStatus.SUBJECT_CHINESE
                }
                SubjectTheme.MATHEMATICS.subjectName -> {
                    VipMemberStatus.SUBJECT_MATH
                }
                else -> {
                    0
                }
            }
        }
    }

    /**
     * Returns null when learningVips is null or nothing matches, and returns only the first match
     * in list order. A name that maps to 0 matches entries whose style is 0.
     */
    fun findVipMemberStatus(subject: String): VipMemberStatus? {
        learningVips?.run {
            val target = findSubjectTypeByName(subject)
            val matchList = this.filter { it.style == target }
            return if (matchList.isNullOrEmpty()) {
                null
            } else {
                matchList[0]
            }
        }
        return null
    }
}
