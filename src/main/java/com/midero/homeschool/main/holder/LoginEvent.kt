package com.midero.homeschool.main.holder

/** Sticky event of a login, for the web page that is shown when it happens. */
class LoginEvent {
}
