/*
 * Finds the catalogue name TextView and the topic LinearLayout in the source and stores them in
 * the holder; unbind sets both fields to null and throws IllegalStateException if called twice.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class HwDetailNormalTopicListAdapter$HwViewHolder_ViewBinding<T extends HwDetailNormalTopicListAdapter.HwViewHolder> implements Unbinder {
  protected T target;

  public HwDetailNormalTopicListAdapter$HwViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Both lookups are required, so a missing id or a view of the wrong type fails at bind time
    // with the quoted field name in the message.
    target.catalogueNameView = finder.findRequiredViewAsType(source, R.id.catalogue_name_view, "field 'catalogueNameView'", TextView.class);
    target.topicLayout = finder.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.catalogueNameView = null;
    target.topicLayout = null;

    this.target = null;
  }
}
