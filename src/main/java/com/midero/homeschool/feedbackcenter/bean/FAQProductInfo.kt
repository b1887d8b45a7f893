/*
 * Holds the product details returned by the product-info request and turns them into the simple
 * values the feedback flow sends on. The nested BasicInfoBean reduces its subject list to its
 * first entry. It also turns its grade labels into one comma-joined string of grade numbers, using
 * a lookup table that it rebuilds on every read.
 */
package com.midero.homeschool.feedbackcenter.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class FAQProductInfo {
    @SerializedName("product")
    @JvmField var product: ProductBean? = null
    @SerializedName("isBought")
    var isBought: Boolean = false

    class ProductBean {
        @SerializedName("basicInfo")
        @JvmField var basicInfo: BasicInfoBean? = null
        @SerializedName("id")
        var id: String? = null
        @SerializedName("salesPackTypes")
        var salesPackTypes: List<Int>? = null
        @SerializedName("salesPackTypesList")
        var salesPackTypesList: List<String>? = null

        class BasicInfoBean {
            @SerializedName("grade")
            var grade: List<String>? = null
            @SerializedName("subject")
            var subject: List<String>? = null
            @SerializedName("title")
            @JvmField var title: String? = null

            /**
             * Only the first subject is used; a null or empty list gives an empty string rather
             * than null.
             */
            val subjectStr: String
                get() = if (subject == null || subject!!.isEmpty()) {
                    ""
                } else subject!![0]

            /**
             * This table belongs to each instance and stays empty until gradeString fills it
             * through initGradeMap.
             */
            private val gradeFormatMap = HashMap<String, String>()

            private fun initGradeMap() {
                // Clearing first means every read of gradeString starts from the same fixed table.
                gradeFormatMap.clear()
                gradeFormatMap["1年级"] = "1"
                gradeFormatMap["2年级"] = "2"
                gradeFormatMap["3年级"] = "3"
                gradeFormatMap["4年级"] = "4"
                gradeFormatMap["5年级"] = "5"
                gradeFormatMap["6年级"] = "6"
                gradeFormatMap["7年级"] = "7"
                gradeFormatMap["8年级"] = "8"
                gradeFormatMap["9年级"] = "9"

                // Group labels expand to several numbers, and nothing removes repeats: ["初中",
                // "8年级"] gives "7,8,9,8".
                gradeFormatMap["小学"] = "1,2,3,4,5,6"
                gradeFormatMap["初中"] = "7,8,9"
            }

            /**
             * Returns an empty string when the grade list is null or empty or holds no known
             * labels. For example, ["3年级", "x", " 5年级 "] gives ",3,5", then ",3,5" with its first
             * comma dropped, which is "3,5".
             */
            val gradeString: String
                get() {
                    var temp = ""
                    if (grade != null && grade!!.isNotEmpty()) {
                        initGradeMap()
                        val sb = StringBuilder()
                        for (s in grade!!) {
                            if (TextUtils.isEmpty(s)) {
                                continue
                            }
                            // Labels are trimmed of spaces and control characters before lookup,
                            // and labels missing from the table are skipped silently.
                            val value = gradeFormatMap[s.trim { it <= ' ' }] ?: continue
                            sb.append(",")
                            sb.append(value)
                        }
                        if (sb.isNotEmpty()) {
                            // Each value was added with a leading comma, so removing the first
                            // character leaves a plain separated list.
                            sb.delete(0, 1)
                        }
                        temp = sb.toString()
                    }
                    return temp
                }
        }
    }
}
