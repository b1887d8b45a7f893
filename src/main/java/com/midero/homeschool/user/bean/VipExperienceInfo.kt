package com.midero.homeschool.user.bean

/**
 * 会员体验信息 (the data of the VIP experience request; its callers read no field)
 */
class VipExperienceInfo
