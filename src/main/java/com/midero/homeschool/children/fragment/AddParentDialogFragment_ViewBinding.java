/*
 * Wires AddParentDialogFragment's views. The constructor finds each required view in source and
 * casts it into the target's field. It then attaches listeners that forward clicks to
 * target.onClick and text edits to target.textChange. The views and the text watcher are kept so
 * that unbind can detach exactly those listeners and null the target's fields. unbind is one-shot:
 * it clears target, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.children.fragment;

import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.EditTextWithDel;

public class AddParentDialogFragment_ViewBinding<T extends AddParentDialogFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; its nullness marks whether the bindings are still
   * active.
   */
  protected T target;

  private View ivHelpView;

  private View ivCloseView;

  private View etPhoneView;
  private TextWatcher etPhoneTextWatcher;

  private View sendInvitationsView;

  private View cardRootView;

  public AddParentDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the layout lacks the id or the
    // view has another type.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_help, "field 'iv_help' and method 'onClick'");
    target.iv_help = finder.castView(view, R.id.iv_help, "field 'iv_help'", ImageView.class);
    ivHelpView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on a
    // button does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'textChange'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'", EditTextWithDel.class);
    etPhoneView = view;
    // Only onTextChanged forwards to target.textChange; the other two callbacks are required by
    // TextWatcher and do nothing.
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    view = finder.findRequiredView(source, R.id.btn_send_invitations, "field 'btn_send_invitations' and method 'onClick'");
    target.btn_send_invitations = finder.castView(view, R.id.btn_send_invitations, "field 'btn_send_invitations'", Button.class);
    sendInvitationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_root, "field 'card_root' and method 'onClick'");
    target.card_root = finder.castView(view, R.id.card_root, "field 'card_root'", CardView.class);
    cardRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding views after they are released.
    target.tv_title = null;
    target.iv_help = null;
    target.iv_close = null;
    target.et_phone = null;
    target.btn_send_invitations = null;
    target.card_root = null;

    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;
    sendInvitationsView.setOnClickListener(null);
    sendInvitationsView = null;
    cardRootView.setOnClickListener(null);
    cardRootView = null;

    // Cleared last, so a repeated call fails at the check above rather than partway through.
    this.target = null;
  }
}
