/*
 * Fills four view fields of the target from the given source at construction and clears them in
 * unbind. Each field is looked up by its resource id and checked against the field's type. Binding
 * fails at once if a view is absent or of another type. unbind can run only once.
 */
package com.midero.homeschool.message.biz;

import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ItemCommentNotiBuilder, as Butter Knife 8.2 generates it.
 */
public class ItemCommentNotiBuilder_ViewBinding<T extends ItemCommentNotiBuilder> implements Unbinder {
  protected T target;


  public ItemCommentNotiBuilder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is missing or the
    // view has the wrong type.
    target.flagImageView = finder.findRequiredViewAsType(source, R.id.flag_Image_view, "field 'flagImageView'", HeadImgView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared below; nulling the fields lets the views
    // be collected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flagImageView = null;
    target.title = null;
    target.timeView = null;
    target.content = null;


    this.target = null;
  }
}
