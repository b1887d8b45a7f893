/*
 * Lets ButterKnife bind a DealDetailAct by creating a DealDetailAct_ViewBinding, which assigns all
 * its view fields right away.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealDetailAct_ViewBinder implements ViewBinder<DealDetailAct> {
    @Override
    public Unbinder bind(Finder finder, DealDetailAct target, Object source) {
        return new DealDetailAct_ViewBinding<>(target, finder, source);
    }
}
