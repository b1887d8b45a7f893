/*
 * Binds views of a HwOnlineResLibrary target from a source view tree, then releases them. The
 * constructor finds three required views by id and stores them in the target's fields. It also
 * attaches a debounced click listener to the search button that forwards to
 * target.onSearchBtnClick. unbind runs once after construction: it nulls the fields and the
 * listener, then clears target, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.activity;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.resourcebox.view.UseBookStoryBoardView;

public class HwOnlineResLibrary_ViewBinding<T extends HwOnlineResLibrary> implements Unbinder {
  protected T target;

  private View searchBtnView;

  public HwOnlineResLibrary_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mUseBookStoryBoard = finder.findRequiredViewAsType(source, R.id.use_book_story_board, "field 'mUseBookStoryBoard'", UseBookStoryBoardView.class);
    target.mRecommendForYouList = finder.findRequiredViewAsType(source, R.id.recommend_for_you_list, "field 'mRecommendForYouList'", LinearLayoutCompat.class);
    target.mUseStory = finder.findRequiredView(source, R.id.use_story, "field 'mUseStory'");
    searchBtnView = finder.findRequiredView(source, R.id.search_btn, "method 'onSearchBtnClick'");
    searchBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchBtnClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUseBookStoryBoard = null;
    target.mRecommendForYouList = null;
    target.mUseStory = null;

    // Detaching the listener drops the anonymous class's captured reference to target, so the view
    // no longer holds it.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;

    this.target = null;
  }
}
