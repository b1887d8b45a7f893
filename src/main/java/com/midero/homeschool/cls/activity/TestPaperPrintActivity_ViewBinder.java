/*
 * Creates the TestPaperPrintActivity binding, which does all view lookups and click wiring in its
 * constructor, and returns it as the handle for unbinding.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TestPaperPrintActivity_ViewBinder implements ViewBinder<TestPaperPrintActivity> {
  @Override
  public Unbinder bind(Finder finder, TestPaperPrintActivity target, Object source) {
    return new TestPaperPrintActivity_ViewBinding<>(target, finder, source);
  }
}
