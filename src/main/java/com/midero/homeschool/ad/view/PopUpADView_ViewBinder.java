/*
 * ButterKnife binder for PopUpADView: bind wraps the target, finder and source in a
 * PopUpADView_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.ad.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PopUpADView_ViewBinder implements ViewBinder<PopUpADView>{
    @Override
    public Unbinder bind(Finder finder, PopUpADView target, Object source) {
        return new PopUpADView_ViewBinding<>(target, finder, source);
    }
}
