/*
 * A study view that exposes its hosting BaseActivity and receives the bought products and the
 * collection count to show.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;

import java.util.ArrayList;

public interface IStudyView {

    BaseActivity getAct();

    void bindBoughtList(ArrayList<BoughtProductInfoBean.BoughtItemInfo> boughtList);

    void bindCollectionInfo(int count);
}
