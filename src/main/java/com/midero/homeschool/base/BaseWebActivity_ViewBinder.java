/*
 * Factory that the view-binding library calls for BaseWebActivity; it returns a new
 * BaseWebActivity_ViewBinding.
 */
package com.midero.homeschool.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseWebActivity_ViewBinder implements ViewBinder<BaseWebActivity> {
    @Override
    public Unbinder bind(Finder finder, BaseWebActivity target, Object source) {
        return new BaseWebActivity_ViewBinding<>(target, finder, source);
    }
}
