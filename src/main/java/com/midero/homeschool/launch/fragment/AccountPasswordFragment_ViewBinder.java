/*
 * Entry point the binding library uses to attach views to an AccountPasswordFragment: it takes
 * Resources from the source's context and passes them, with the finder and source, to
 * AccountPasswordFragment_ViewBinding.
 */
package com.midero.homeschool.launch.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountPasswordFragment_ViewBinder implements ViewBinder<AccountPasswordFragment> {
  @Override public Unbinder bind(Finder finder, AccountPasswordFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new AccountPasswordFragment_ViewBinding<>(target, finder, source, res);
  }
}
