/*
 * Wraps one SalesPacksBean from SettlementOnlineBookBean, stored by the constructor in a public
 * field.
 */
package com.midero.homeschool.eventbus.user;

import com.midero.homeschool.user.bean.SettlementOnlineBookBean;

public class SettlementOpenDirChooseMessage {
    public SettlementOnlineBookBean.SalesPacksBean bean;

    public SettlementOpenDirChooseMessage(SettlementOnlineBookBean.SalesPacksBean bean){
        this.bean = bean;
    }
}
