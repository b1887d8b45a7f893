/*
 * Finds the topic row's name, time and play-icon views in the source and stores them in the
 * holder's fields, then sends debounced taps on the play icon to the holder's onAudioIconClick.
 * unbind clears those fields and the listener, and each binding may be unbound only once.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.resourcebox.view.PlayIconView;

public class HwDetailListeningTopicListAdapter$HwTopicViewHolder_ViewBinding<T extends HwDetailListeningTopicListAdapter.HwTopicViewHolder> implements Unbinder {
  protected T target;

  private View playIconClickView;

  public HwDetailListeningTopicListAdapter$HwTopicViewHolder_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    View view;
    target.topicNameView = finder.findRequiredViewAsType(source, R.id.topic_name_view, "field 'topicNameView'", TextView.class);
    target.topicTimeView = finder.findRequiredViewAsType(source, R.id.topic_time_view, "field 'topicTimeView'", TextView.class);
    // One lookup serves both the field and the click listener; the view is also kept in
    // playIconClickView so unbind can remove the listener even after target.playIconView has been
    // nulled.
    view = finder.findRequiredView(source, R.id.play_icon_view, "field 'playIconView' and method 'onAudioIconClick'");
    target.playIconView = finder.castView(view, R.id.play_icon_view, "field 'playIconView'", PlayIconView.class);
    playIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioIconClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicNameView = null;
    target.topicTimeView = null;
    target.playIconView = null;

    playIconClickView.setOnClickListener(null);
    playIconClickView = null;

    this.target = null;
  }
}
