/*
 * Contract for a settlement screen: it shows a product's details, opens the full purchase screen,
 * shows and hides a loading dialog, and receives updated consumption info.
 */
package com.midero.homeschool.user.view;

import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;

public interface ISettlementBoardView {

    /**
     * 显示商品信息
     */
    public void showProductInfo(SettlementOnlineBookBean bean);

    /**
     * 打开完整购买界面
     */
    public void openCompleteWindow();

    /**
     * 显示loading对话框
     */
    public void showLoadingDialog();

    /**
     * 隐藏loading对话框
     */
    public void closeLoadingDialog();

    /**
     * 更新消费关系
     */
    public void updateConsume(ProductPayInfoBean bean);
}
