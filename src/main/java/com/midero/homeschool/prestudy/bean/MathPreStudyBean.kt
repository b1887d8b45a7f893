/*
 * Holds a math preview or fun video: its title and intro, and its media, namely the video address,
 * cover, length, images that switch at given seconds, and a tutor note.
 */
package com.midero.homeschool.prestudy.bean

/**
 * 数学预习 / 趣味视频的内容：基本信息和媒体（视频地址、封面、时长、配图、讲解）
 */
class MathPreStudyBean {
    var basicInfo: BasicInfo? = null
    var media: Media? = null

    class BasicInfo {
        var title: String? = null
        var intro: String? = null
    }

    class Media {
        var url: String? = null
        var cover: String? = null
        /** 秒 */
        var duration: Int? = null
        var images: List<Image>? = null
        var tutor: Tutor? = null
    }

    class Image {
        var url: String? = null
        /** 第几秒换上这张图 */
        var startAt: Int = 0
    }

    class Tutor {
        var appearAt: Int = 0
        var content: String? = null
        var imgUrl: String? = null
    }
}
