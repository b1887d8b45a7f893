/*
 * Loads the study page's collection count and product lists for an IStudyView. Each DiscoveryBiz
 * request takes its activity from the view, and the delivered BoughtProductInfoBean is bound back
 * to the same view.
 */
package com.midero.homeschool.main.presenter;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.main.view.IStudyView;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

public class StudyPresenter {

    private IStudyView studyView;

    public StudyPresenter(IStudyView studyView) {
        this.studyView = studyView;
    }

    /**
     * Binds a count of 0 without any request. A later successful loadBoughtInfo replaces it with
     * the real favourites count.
     */
    public void loadCollectionInfo() {
        if(studyView != null) {
            studyView.bindCollectionInfo(0);
        }
    }

    public void loadBoughtInfo() {
        if(studyView == null) {
            return;
        }

        final BaseActivity act = studyView.getAct();
        // One response supplies both the favourites count and the product list, whereas
        // loadUseInfo binds only products and leaves the count as it was.
        DiscoveryBiz.getInstance().getBoughtBooks(act, new SimpleSubscriber<BoughtProductInfoBean>(act) {
            @Override
            public void onNext(BoughtProductInfoBean boughtProductInfoBean) {
                if(studyView != null) {
                    studyView.bindCollectionInfo(boughtProductInfoBean.favoritesCount);

                    studyView.bindBoughtList(boughtProductInfoBean.products);
                }
            }
        });
    }

    public void loadUseInfo() {
        if(studyView == null) {
            return;
        }

        final BaseActivity act = studyView.getAct();
        DiscoveryBiz.getInstance().getUseProductData(act, new SimpleSubscriber<BoughtProductInfoBean>(act) {
            @Override
            public void onNext(BoughtProductInfoBean boughtProductInfoBean) {
                if(studyView != null) {
                    studyView.bindBoughtList(boughtProductInfoBean.products);
                }
            }
        });
    }
}
