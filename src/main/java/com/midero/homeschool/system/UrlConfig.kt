package com.midero.homeschool.system

/** VIP-study addresses of the live (K5) app, on the base address of [AppConfig]; the study pages end in "?" for buildStudyUrl. */
object UrlConfig {
    private fun api(path: String) = AppConfig.serverBase + path
    private fun page(path: String) = AppConfig.serverBase + "h5/" + path

    val subjectDataUrl: String get() = api("vip_study/subjects")
    val studyContentUrl: String get() = api("vip_study/content")
    val studyProgressUrl: String get() = api("vip_study/progress")
    val taskEditionStatusUrl: String get() = api("vip_study/edition_status")
    val textPreviewUrl: String get() = page("text_preview?")
    val wordReadUrl: String get() = page("word_read?")
    val exerciseUrl: String get() = page("exercise?")
    val examinationUrl: String get() = page("examination?")
    val homeworkCheckUrl: String get() = page("homework_check?")
    val teacherReadUrl: String get() = page("teacher_read?")
    val vipCardUrl: String get() = page("vip_card")
}
