/*
 * Hands a SeesionOverdueAct and its view source to a new SeesionOverdueAct_ViewBinding, which
 * binds its views and serves as the returned Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SeesionOverdueAct_ViewBinder implements ViewBinder<SeesionOverdueAct> {
    @Override
    public Unbinder bind(Finder finder, SeesionOverdueAct target, Object source) {
        return new SeesionOverdueAct_ViewBinding<>(target, finder, source);
    }
}
