/*
 * Looks up each of PlayMainActivity's views by layout id, stores them in the activity's fields,
 * and sets debounced click listeners on seven of them that call onViewClicked or onViewClickEvent.
 * The constructor does every lookup at once and fails if a required view is missing or has the
 * wrong type. unbind undoes this: it nulls every activity field, detaches the seven listeners and
 * drops the target. The binding keeps its own references to the seven clickable views because the
 * activity's fields are nulled before the listeners are removed. unbind may run only once per
 * binding.
 */
package com.midero.homeschool.mediaplayer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;

public class PlayMainActivity_ViewBinding<T extends PlayMainActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Clickable view kept for unbind, here the one bound as iv_previous. The six view fields below
   * hold the play/pause, next, ll_lrc, ll_speed, head_info_board and btn_refresh views, in that
   * order.
   */
  private View view2131296901;

  private View view2131296898;

  private View view2131296892;

  private View view2131296974;

  private View view2131296995;

  private View view2131296747;

  private View view2131296392;

  /**
   * target is final so the anonymous click listeners created below can capture it and call back
   * into the activity.
   */
  public PlayMainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view: it is fetched once without a type, then cast for the field
    // and kept for listener wiring.
    View view;
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", SeekBar.class);
    target.tvCurrent = finder.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.tvEnd = finder.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    // The description names both the field and the method, so a missing-view error reports
    // everything this id feeds.
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious' and method 'onViewClicked'");
    target.ivPrevious = finder.castView(view, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
    view2131296901 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a burst
    // of taps does not fire the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so the shared handler can tell which of the five controls using
        // onViewClicked was pressed.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_or_pause, "field 'ivPlayOrPause' and method 'onViewClicked'");
    target.ivPlayOrPause = finder.castView(view, R.id.iv_play_or_pause, "field 'ivPlayOrPause'", ImageView.class);
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = finder.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_lrc, "field 'llLrc' and method 'onViewClicked'");
    target.llLrc = finder.castView(view, R.id.ll_lrc, "field 'llLrc'", LinearLayout.class);
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_speed, "field 'llSpeed' and method 'onViewClicked'");
    target.llSpeed = finder.castView(view, R.id.ll_speed, "field 'llSpeed'", LinearLayout.class);
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without listeners use the typed lookup, which finds and casts the view in one step.
    target.tvSpeed = finder.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.ivSpeed = finder.findRequiredViewAsType(source, R.id.iv_speed, "field 'ivSpeed'", ImageView.class);
    target.playList = finder.findRequiredViewAsType(source, R.id.play_list, "field 'playList'", AdmireListView.class);
    target.ivAlbumCover = finder.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'ivAlbumCover'", AdmireImageView.class);
    target.tvAlbumTitle = finder.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
    target.tvType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The header board and the refresh button go to a separate handler, onViewClickEvent, instead
    // of onViewClicked.
    view = finder.findRequiredView(source, R.id.head_info_board, "field 'headInfoBoard' and method 'onViewClickEvent'");
    target.headInfoBoard = finder.castView(view, R.id.head_info_board, "field 'headInfoBoard'", RelativeLayout.class);
    view2131296747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickEvent(p0);
      }
    });
    target.headInfoEmpty = finder.findRequiredViewAsType(source, R.id.head_info_empty, "field 'headInfoEmpty'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onViewClickEvent'");
    target.btnRefresh = finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickEvent(p0);
      }
    });
    target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    // lrcBoardView gets no cast check; the field receives the found view as a plain View.
    target.lrcBoardView = finder.findRequiredView(source, R.id.lrc_board_view, "field 'lrcBoardView'");
    target.lrcOpenStatusView = finder.findRequiredViewAsType(source, R.id.lrc_open_status_view, "field 'lrcOpenStatusView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's view fields are null, so activity code must not use them once
    // unbound.
    target.progress = null;
    target.tvCurrent = null;
    target.tvEnd = null;
    target.ivPrevious = null;
    target.ivPlayOrPause = null;
    target.ivNext = null;
    target.llLrc = null;
    target.llSpeed = null;
    target.tvSpeed = null;
    target.ivSpeed = null;
    target.playList = null;
    target.ivAlbumCover = null;
    target.tvAlbumTitle = null;
    target.tvType = null;
    target.tvCount = null;
    target.tvTime = null;
    target.headInfoBoard = null;
    target.headInfoEmpty = null;
    target.btnRefresh = null;
    target.llEmpty = null;
    target.lrcBoardView = null;
    target.lrcOpenStatusView = null;

    // Listeners are removed through the binding's own references because the activity fields were
    // already cleared above. Each listener captures the target, so removing it also drops that
    // reference.
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;

    // Cleared last, so the guard above rejects any later unbind.
    this.target = null;
  }
}
