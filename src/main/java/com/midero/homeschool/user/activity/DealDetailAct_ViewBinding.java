/*
 * Assigns the four view fields of a DealDetailAct from its layout and clears them again on unbind.
 * The constructor looks up each view by id and type. unbind nulls the fields and then the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.user.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class DealDetailAct_ViewBinding<T extends DealDetailAct> implements Unbinder {
    protected T target;

    public DealDetailAct_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws if a view id is absent or holds another type; the quoted
        // field name appears in that error.
        target.balanceHintView = finder.findRequiredViewAsType(source, R.id.balance_hint_view, "field 'balanceHintView'", TextView.class);
        target.myAccountBalance = finder.findRequiredViewAsType(source, R.id.my_account_balance, "field 'myAccountBalance'", TextView.class);
        target.dealDetailInfoBoard = finder.findRequiredViewAsType(source, R.id.deal_detail_info_board, "field 'dealDetailInfoBoard'", LinearLayout.class);
        target.contactCustomerHintView = finder.findRequiredViewAsType(source, R.id.contact_customer_hint_view, "field 'contactCustomerHintView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.balanceHintView = null;
        target.myAccountBalance = null;
        target.dealDetailInfoBoard = null;
        target.contactCustomerHintView = null;

        // Clearing the target marks this binding as spent, which the null check at the top of
        // unbind relies on.
        this.target = null;
    }
}
