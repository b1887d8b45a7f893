/*
 * A RuntimeException subtype for wrapping Rx errors, with constructors forwarding to
 * RuntimeException's matching ones.
 */
package com.midero.toolkit.thirdparty.reactivex

/**
 * 包装rx错误
 */
class RxErrorThrowable : RuntimeException {
    constructor() : super()
    constructor(detailMessage: String) : super(detailMessage)
    constructor(throwable: Throwable) : super(throwable)
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
}
