/*
 * Gets Resources from the context of the binding source and passes them, with the finder, to a
 * CreateClassActivity_ViewBinding, which needs them to load the class_name string array.
 */
package com.midero.homeschool.cls.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateClassActivity_ViewBinder implements ViewBinder<CreateClassActivity> {
  @Override public Unbinder bind(Finder finder, CreateClassActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new CreateClassActivity_ViewBinding<>(target, finder, source, res);
  }
}
