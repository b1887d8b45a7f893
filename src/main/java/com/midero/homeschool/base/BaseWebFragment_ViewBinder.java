/*
 * Factory that the view-binding library calls for BaseWebFragment; it returns a new
 * BaseWebFragment_ViewBinding.
 */
package com.midero.homeschool.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseWebFragment_ViewBinder implements ViewBinder<BaseWebFragment> {
    @Override
    public Unbinder bind(Finder finder, BaseWebFragment target, Object source) {
        return new BaseWebFragment_ViewBinding<>(target, finder, source);
    }
}
