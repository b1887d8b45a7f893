package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.OnlineBookBean

class OnlineBookWrapper(val book:OnlineBookBean?) {
}
