/*
 * Wraps one ImgProcessorResult in a read-only holder.
 */
package com.midero.homeschool.imageprocess

import com.midero.homeschool.imageprocess.bean.ImgProcessorResult

class ImgResultHolder(bean: ImgProcessorResult) {
    val result: ImgProcessorResult = bean
}
