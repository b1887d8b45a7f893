/*
 * Connects ClassPostEmptyHintBuilder to ButterKnife by returning a
 * ClassPostEmptyHintBuilder_ViewBinding that fills the target's views from the given source.
 */
package com.midero.homeschool.cls.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassPostEmptyHintBuilder_ViewBinder implements ViewBinder<ClassPostEmptyHintBuilder> {
  @Override public Unbinder bind(final Finder finder, final ClassPostEmptyHintBuilder target,
      Object source) {
    return new ClassPostEmptyHintBuilder_ViewBinding<>(target, finder, source);
  }
}
