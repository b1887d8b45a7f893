/*
 * Maps subject indexes 1 through 9 to display names, with linear lookups that return the first
 * matching entry, or null when nothing matches.
 */
package com.midero.homeschool.user

enum class SubjectEnum(val index: Int, val subjectName: String) {
    CHINESE(1, "语文"),
    MATH(2, "数学"),
    ENGLISH(3, "英语"),
    PHYSICS(4, "物理"),
    CHEMISTRY(5, "化学"),
    BIOLOGY(6, "生物"),
    GEOGRAPHY(7, "地理"),
    HISTORY(8, "历史"),
    POLITICAL(9, "政治");

    companion object {
        @JvmStatic
        fun findSubject(index: Int): SubjectEnum? {
            for (subject in values()) {
                if (subject.index == index) {
                    return subject
                }
            }
            return null
        }

        @JvmStatic
        fun findSubject(subjectName: String): SubjectEnum? {
            for (subject in values()) {
                // Name matching ignores case, unlike the exact integer match used by the index
                // lookup.
                if (subject.subjectName.equals(subjectName, true)) {
                    return subject
                }
            }
            return null
        }
    }
}
