package com.midero.homeschool.message.list_item;

/**
 * Each value fixes both the card side and the attachment type; TIPS alone makes a centred card.
 */
public enum MessageType {
	COMMON_LEFT_WITH_SINGLEPICATTACHMENT,// 通用类型-左侧-单张图片附件
	COMMON_LEFT_WITH_PICATTACHMENTS,// 通用类型-左侧-多张图片附件
	COMMON_LEFT_WITH_HWATTACHMENTS,// 通用类型-左侧-作业附件
	COMMON_LEFT_WITH_NOATTACHMENT,// 通用类型-左侧-无附件
	COMMON_RIGHT_WITH_SINGLEPICATTACHMENT,// 通用类型-右侧-单张图片附件
	COMMON_RIGHT_WITH_PICATTACHMENTS,// 通用类型-右侧-多张图片附件
	COMMON_RIGHT_WITH_HWATTACHMENTS,// 通用类型-右侧-作业附件
	COMMON_RIGHT_WITH_NOATTACHMENT,// 通用类型-右侧-无附件
	TIPS,// 提示类型
}
