/*
 * Looks up the three empty-hint views in the source and stores them in the builder's public
 * fields, keeping the target until unbind clears those fields again.
 */
package com.midero.homeschool.cls.biz;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassPostEmptyHintBuilder_ViewBinding<T extends ClassPostEmptyHintBuilder> implements Unbinder {
  protected T target;

  public ClassPostEmptyHintBuilder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivEmpty = finder.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmptyMsg1 = finder.findRequiredViewAsType(source, R.id.tv_empty_msg1, "field 'tvEmptyMsg1'", TextView.class);
    target.tvEmptyMsg2 = finder.findRequiredViewAsType(source, R.id.tv_empty_msg2, "field 'tvEmptyMsg2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null; the builder's remove avoids this by
    // nulling its unbinder after one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivEmpty = null;
    target.tvEmptyMsg1 = null;
    target.tvEmptyMsg2 = null;

    this.target = null;
  }
}
