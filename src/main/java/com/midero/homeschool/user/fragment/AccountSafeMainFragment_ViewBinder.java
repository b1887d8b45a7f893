/*
 * Factory that hands the binding machinery an AccountSafeMainFragment_ViewBinding for the fragment
 * and its view source; the returned Unbinder undoes the binding.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountSafeMainFragment_ViewBinder implements ViewBinder<AccountSafeMainFragment> {
  @Override
  public Unbinder bind(Finder finder, AccountSafeMainFragment target, Object source) {
    return new AccountSafeMainFragment_ViewBinding<>(target, finder, source);
  }
}
