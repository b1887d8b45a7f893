/*
 * Binds four view fields of the target from the source when constructed and nulls them in unbind,
 * which can be called once. Each lookup uses a resource id and checks the view's type. headImgView
 * is read from the view with id flag_Image_view.
 */
package com.midero.homeschool.message.biz;

import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of PraiseLikeNotiBuilder, as Butter Knife 8.2 generates it.
 */
public class PraiseLikeNotiBuilder_ViewBinding<T extends PraiseLikeNotiBuilder> implements Unbinder {
  protected T target;


  public PraiseLikeNotiBuilder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws at bind time when the id is absent or the view is not of the
    // given class, naming the field from the description string.
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.headImgView = finder.findRequiredViewAsType(source, R.id.flag_Image_view, "field 'headImgView'", HeadImgView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is set to null at the end, so a repeat call throws
    // instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.content = null;
    target.headImgView = null;
    target.timeView = null;


    this.target = null;
  }
}
