/*
 * Carries two image URL strings together as one result value.
 */
package com.midero.homeschool.imageprocess.bean

class ImgProcessorResult (var bwImgUrl: String, var oriCropImgUrl: String){
}
