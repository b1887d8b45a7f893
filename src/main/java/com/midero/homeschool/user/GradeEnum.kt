/*
 * Maps grade numbers 1 through 12 to display labels and offers linear lookups by number or by
 * label plus a range check; the isValidGrade, findByGrade and findByGradeInfo aliases only forward
 * to those methods.
 */
package com.midero.homeschool.user

enum class GradeEnum(val grade: Int, val gradeInfo: String) {
    PRIMARY1(1, "一年级"),
    PRIMARY2(2, "二年级"),
    PRIMARY3(3, "三年级"),
    PRIMARY4(4, "四年级"),
    PRIMARY5(5, "五年级"),
    PRIMARY6(6, "六年级"),
    PRIMARY7(7, "七年级"),
    PRIMARY8(8, "八年级"),
    PRIMARY9(9, "九年级"),

    SENIOR1(10, "高一"),
    SENIOR2(11, "高二"),
    SENIOR3(12, "高三");

    companion object {
        @JvmStatic
        fun findGradeInfo(grade: Int): GradeEnum? {
            for (gradeEnum in values()) {
                if (gradeEnum.grade == grade) {
                    return gradeEnum
                }
            }
            return null
        }

        @JvmStatic
        fun findGradeInfo(gradeInfo: String): GradeEnum? {
            for (gradeEnum in values()) {
                // Label matching ignores case, and a label with no matching entry returns null.
                if (gradeEnum.gradeInfo.equals(gradeInfo, true)) {
                    return gradeEnum
                }
            }
            return null
        }

        @JvmStatic
        fun isAppSupport(grade: Int): Boolean {
            // Bounds come from the first and last entries, so 1 and 12 pass while 0 or 13 return
            // false.
            return PRIMARY1.grade <= grade && SENIOR3.grade >= grade
        }

        @JvmStatic
        fun isValidGrade(grade: Int) = isAppSupport(grade)

        @JvmStatic
        fun findByGrade(grade: Int) = findGradeInfo(grade)

        @JvmStatic
        fun findByGradeInfo(gradeInfo: String) = findGradeInfo(gradeInfo)
    }
}
