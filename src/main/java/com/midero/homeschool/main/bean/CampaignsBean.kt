package com.midero.homeschool.main.bean

/** The campaigns answer: the list of public classes on offer. */
class CampaignsBean {
    var campaigns: ArrayList<PublicClassBean>? = null
}
