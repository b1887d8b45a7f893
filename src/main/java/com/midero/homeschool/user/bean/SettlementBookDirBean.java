package com.midero.homeschool.user.bean;

import java.util.ArrayList;

/**
 * A first-level catalogue directory of a sales pack with the directories under it; its price is
 * the sum of its own and its children's prices.
 */
public class SettlementBookDirBean {

    public SettlementOnlineBookBean.CatalogBean catalogBean;
    public ArrayList<SettlementOnlineBookBean.CatalogBean> childList = new ArrayList<>();

    public SettlementOnlineBookBean.CatalogBean getCatalogBean() {
        return catalogBean;
    }

    public void setCatalogBean(SettlementOnlineBookBean.CatalogBean catalogBean) {
        this.catalogBean = catalogBean;
    }

    public ArrayList<SettlementOnlineBookBean.CatalogBean> getChildList() {
        return childList;
    }

    public void addChildList(SettlementOnlineBookBean.CatalogBean child) {
        childList.add(child);
    }

    public int getTotalPrice() {
        int total = catalogBean == null ? 0 : catalogBean.getPrice();
        for (SettlementOnlineBookBean.CatalogBean child : childList) {
            total += child.getPrice();
        }
        return total;
    }
}
