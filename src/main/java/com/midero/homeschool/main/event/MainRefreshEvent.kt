package com.midero.homeschool.main.event

/**
 * Asks the main screen to rebuild itself: mode 0 for the default (guest) layout, 1 otherwise.
 */
class MainRefreshEvent(val mode: Int)
