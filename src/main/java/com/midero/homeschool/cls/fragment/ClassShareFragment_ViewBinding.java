/*
 * Connects a ClassShareFragment to its inflated layout. The constructor looks up each view by id,
 * assigns the eight display fields on the target and attaches click listeners that forward to the
 * fragment's five handler methods. The five clickable views are kept in fields of this class so
 * that unbind can detach their listeners. unbind nulls every field and the target, and calling it
 * a second time throws IllegalStateException.
 */
package com.midero.homeschool.cls.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class ClassShareFragment_ViewBinding<T extends ClassShareFragment> implements Unbinder {
  /**
   * The fragment being bound; setting it to null in unbind is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each view field keeps one clickable view, under the name shown, so unbind can remove its
   * listener; this one is the back button.
   */
  private View view2131296545;

  private View view2131297360;

  private View view2131297364;

  private View view2131297361;

  private View view2131296518;

  public ClassShareFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.mClassCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mClassCover'", AdmireImageView.class);
    target.mTvClassName = finder.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mTvClassName'", TextView.class);
    target.mTvSchoolName = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mTvSchoolName'", TextView.class);
    target.mManagerPhoto = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'mManagerPhoto'", SimpleDraweeView.class);
    target.mTvStudentCount = finder.findRequiredViewAsType(source, R.id.tv_student_count, "field 'mTvStudentCount'", TextView.class);
    target.mTvParentsCount = finder.findRequiredViewAsType(source, R.id.tv_parents_count, "field 'mTvParentsCount'", TextView.class);
    target.mTvYear = finder.findRequiredViewAsType(source, R.id.tv_year, "field 'mTvYear'", TextView.class);
    target.mTvTeacher = finder.findRequiredViewAsType(source, R.id.tv_teacher, "field 'mTvTeacher'", TextView.class);
    // The quoted text names the handler method in the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.define_btn_back, "method 'onBackBtnClick'");
    view2131296545 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled on the main thread, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick(v);
      }
    });
    // The QQ, WeChat, SMS and copy buttons below are wired the same way, each forwarding to its
    // own handler.
    view = finder.findRequiredView(source, R.id.share_to_qq, "method 'onShareToQQClick'");
    view2131297360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareToQQClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_weixin, "method 'onShareToWeixinClick'");
    view2131297364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareToWeixinClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_sms, "method 'onShareToSms'");
    view2131297361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareToSms(v);
      }
    });
    view = finder.findRequiredView(source, R.id.copy_url, "method 'onCopyUrl'");
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyUrl(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references stops the fragment from holding a view tree that has been
    // destroyed.
    target.mClassCover = null;
    target.mTvClassName = null;
    target.mTvSchoolName = null;
    target.mManagerPhoto = null;
    target.mTvStudentCount = null;
    target.mTvParentsCount = null;
    target.mTvYear = null;
    target.mTvTeacher = null;

    // The listener is removed before the reference is dropped, because each anonymous listener
    // captures target and would keep it reachable from the view.
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131297360.setOnClickListener(null);
    view2131297360 = null;
    view2131297364.setOnClickListener(null);
    view2131297364 = null;
    view2131297361.setOnClickListener(null);
    view2131297361 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;

    this.target = null;
  }
}
