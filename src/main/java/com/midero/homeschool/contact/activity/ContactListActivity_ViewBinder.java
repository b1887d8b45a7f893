/*
 * Creates the ButterKnife binding for ContactListActivity by passing the target, finder, source
 * and its Resources to ContactListActivity_ViewBinding, returning its Unbinder.
 */
package com.midero.homeschool.contact.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactListActivity_ViewBinder implements ViewBinder<ContactListActivity> {
  @Override public Unbinder bind(Finder finder, ContactListActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ContactListActivity_ViewBinding<>(target, finder, source, res);
  }
}
