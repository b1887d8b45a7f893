/*
 * Contract for a presenter that drives a StartADView, with calls to check whether the start ad is
 * shown and to load it.
 */
package com.midero.homeschool.ad.presenter;

import com.midero.homeschool.ad.view.StartADView;

public interface StartADPresenter {

    void setView(StartADView view);

    void checkADShow();

    void loadStartAD();
}
