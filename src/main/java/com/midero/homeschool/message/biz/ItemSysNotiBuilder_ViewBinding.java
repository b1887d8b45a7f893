/*
 * Assigns ItemSysNotiBuilder's content and timeView fields from views found in the inflated
 * source, and unbind sets them back to null.
 */
package com.midero.homeschool.message.biz;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ItemSysNotiBuilder_ViewBinding<T extends ItemSysNotiBuilder> implements Unbinder {
  protected T target;

  public ItemSysNotiBuilder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or is not a TextView, and it names the
    // field text in that error.
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first unbind cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.timeView = null;

    this.target = null;
  }
}
