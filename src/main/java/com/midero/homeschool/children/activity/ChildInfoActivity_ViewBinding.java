/*
 * Looks up each view of a ChildInfoActivity by id, assigns it to the matching field, loads three
 * string resources and wires the avatar click to target.click(). Every lookup is required, so a
 * layout missing any id fails during binding rather than leaving a null field. unbind clears the
 * view fields and the click listener so the activity no longer holds views. It may be called only
 * once.
 */
package com.midero.homeschool.children.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.main.view.PersonalSettingHeadBar;

public class ChildInfoActivity_ViewBinding<T extends ChildInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from this same view.
   */
  private View imageViewClickView;

  public ChildInfoActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.tool_bar_layout = finder.findRequiredViewAsType(source, R.id.tool_bar_layout, "field 'tool_bar_layout'", PersonalSettingHeadBar.class);
    // One lookup serves both the field and the click handler: the view is found once, then cast to
    // HeadImgView.
    view = finder.findRequiredView(source, R.id.image_view, "field 'image_view' and method 'click'");
    target.image_view = finder.castView(view, R.id.image_view, "field 'image_view'", HeadImgView.class);
    imageViewClickView = view;
    // The debouncing listener ignores further clicks until it re-enables, so a fast double tap
    // calls click() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click();
      }
    });
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.iv_gender = finder.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_age = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.rec_parent = finder.findRequiredViewAsType(source, R.id.rec_parent, "field 'rec_parent'", RecyclerView.class);
    target.rec_authority = finder.findRequiredViewAsType(source, R.id.rec_authority, "field 'rec_authority'", RecyclerView.class);
    target.tv_phone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_authority_label = finder.findRequiredViewAsType(source, R.id.tv_authority_label, "field 'tv_authority_label'", TextView.class);
    target.tv_family_count = finder.findRequiredViewAsType(source, R.id.tv_family_count, "field 'tv_family_count'", TextView.class);
    target.rl_phone = finder.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
    target.fl_fragment = finder.findRequiredViewAsType(source, R.id.fl_fragment, "field 'fl_fragment'", FrameLayout.class);
    target.defineCoordinatorBannerView = finder.findRequiredViewAsType(source, R.id.define_coordinator_banner_view, "field 'defineCoordinatorBannerView'", ImageView.class);
    // These strings are plain values read once at bind time. unbind does not clear them.
    target.txt_age = res.getString(R.string.txt_age);
    target.delete_parent_warring = res.getString(R.string.delete_parent_warring);
    target.family_member_count = res.getString(R.string.family_member_count);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tool_bar_layout = null;
    target.image_view = null;
    target.tv_name = null;
    target.iv_gender = null;
    target.tv_gender = null;
    target.tv_age = null;
    target.rec_parent = null;
    target.rec_authority = null;
    target.tv_phone = null;
    target.tv_authority_label = null;
    target.tv_family_count = null;
    target.rl_phone = null;
    target.fl_fragment = null;
    target.defineCoordinatorBannerView = null;


    // Removing the listener drops the anonymous class's reference to target.
    imageViewClickView.setOnClickListener(null);
    imageViewClickView = null;


    this.target = null;
  }
}
