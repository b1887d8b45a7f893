/*
 * Creates the view binding for a CreateSchoolActivity from the given finder and source; the
 * returned Unbinder later detaches those bindings.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateSchoolActivity_ViewBinder implements ViewBinder<CreateSchoolActivity> {
  @Override public Unbinder bind(Finder finder, CreateSchoolActivity target, Object source) {
    return new CreateSchoolActivity_ViewBinding<>(target, finder, source);
  }
}
