/*
 * Carries a priority and an optional HttpResponse callback; the url is not kept.
 */
package com.midero.homeschool.main.holder

import com.midero.toolkit.net.http.HttpResponse

class DownloadRequest(val priority:Int,val callback: HttpResponse?,url:String) {

    abstract class MessageTask(msg:String): Runnable{

    }
}
