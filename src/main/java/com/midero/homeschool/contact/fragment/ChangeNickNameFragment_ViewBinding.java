/*
 * Fills ChangeNickNameFragment's header and et_nick_name fields from source by id and type, and
 * clears them again on unbind.
 */
package com.midero.homeschool.contact.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.EditTextWithDel;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class ChangeNickNameFragment_ViewBinding<T extends ChangeNickNameFragment> implements Unbinder {
  protected T target;

  public ChangeNickNameFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both views are required; the description string names the field when a lookup fails.
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
    target.et_nick_name = finder.findRequiredViewAsType(source, R.id.et_nick_name, "field 'et_nick_name'", EditTextWithDel.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header = null;
    target.et_nick_name = null;

    this.target = null;
  }
}
