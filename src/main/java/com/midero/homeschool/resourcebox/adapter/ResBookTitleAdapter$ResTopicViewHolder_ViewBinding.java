/*
 * Connects a ResTopicViewHolder to its layout. The constructor finds the two TextViews and the
 * PlayIconView in source, stores them in the holder's fields, and sends play icon clicks to
 * onAudioIconClick. unbind undoes all of this and can run only once per binding.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.resourcebox.view.PlayIconView;

public class ResBookTitleAdapter$ResTopicViewHolder_ViewBinding<T extends ResBookTitleAdapter.ResTopicViewHolder> implements Unbinder {
  protected T target;

  private View view2131297182;

  public ResBookTitleAdapter$ResTopicViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.topicNameView = finder.findRequiredViewAsType(source, R.id.topic_name_view, "field 'topicNameView'", TextView.class);
    target.topicTimeView = finder.findRequiredViewAsType(source, R.id.topic_time_view, "field 'topicTimeView'", TextView.class);
    // The play icon view is both a field and a click target, so it is found once, then cast. It is
    // also kept in view2131297182 so that unbind can remove its click listener.
    view = finder.findRequiredView(source, R.id.play_icon_view, "field 'playIconView' and method 'onAudioIconClick'");
    target.playIconView = finder.castView(view, R.id.play_icon_view, "field 'playIconView'", PlayIconView.class);
    view2131297182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioIconClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // On a second call target is already null, so unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicNameView = null;
    target.topicTimeView = null;
    target.playIconView = null;

    // Removing the listener stops later clicks from reaching a holder whose fields are now null.
    view2131297182.setOnClickListener(null);
    view2131297182 = null;

    this.target = null;
  }
}
