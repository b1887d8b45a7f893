/*
 * Builds the ModifyPhoneFragment_ViewBinding for a fragment, passing the Resources of the finder's
 * context so the binding can read the two button label strings.
 */
package com.midero.homeschool.user.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyPhoneFragment_ViewBinder implements ViewBinder<ModifyPhoneFragment> {
  @Override public Unbinder bind(Finder finder, ModifyPhoneFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ModifyPhoneFragment_ViewBinding<>(target, finder, source, res);
  }
}
