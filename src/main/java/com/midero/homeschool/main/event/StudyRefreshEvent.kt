package com.midero.homeschool.main.event

/**
 * Posted a moment after a study content has been opened, so that study screens can reload their
 * progress.
 */
class StudyRefreshEvent
