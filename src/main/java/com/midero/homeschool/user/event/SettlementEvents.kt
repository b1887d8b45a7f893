package com.midero.homeschool.user.event

/** The coupon choice was cleared ("don't use"); the settlement board drops its coupon. */
class NonUseCouponEvent

/** Posted by the coupon page under this name; the board subscribes to NonUseCouponEvent. */
typealias CancelCouponEvent = NonUseCouponEvent

/** The chosen catalogue directories were written back into the sales packs. */
class SettlementDirChooseChangedEvent

/** The chosen sales packs changed. */
class SettlementSalePackChangedEvent
