/*
 * Factory that the view-binding library calls for a BaseSearchBookAct; it just creates the
 * matching BaseSearchBookAct_ViewBinding.
 */
package com.midero.homeschool.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseSearchBookAct_ViewBinder implements ViewBinder<BaseSearchBookAct> {
    @Override
    public Unbinder bind(Finder finder, BaseSearchBookAct target, Object source) {
        return new BaseSearchBookAct_ViewBinding<>(target, finder, source);
    }
}
