/*
 * Abstract base for message cards. Every constructor reaches the three-argument one, which sets
 * elevation 1 and the primary corner radius, then inflates a shared base layout and passes its
 * content area to the subclass through initContentView. Subclasses fill that area in bindData, and
 * reset empties it.
 */
package com.midero.homeschool.eagleboy.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;

public abstract class EagleCardView extends CardView {

    RelativeLayout mCardContentLayout;

    public EagleCardView(Context context) {
        this(context, null);
    }

    public EagleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EagleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCardElevation(1f);
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.cornerRadiusPrimary));
        // init runs inside the superclass constructor, before subclass field initializers, so a
        // subclass field with an initializer would overwrite what initContentView stored there.
        init();
    }


    protected void init(){
        // With attachToRoot false, inflate returns the base layout itself, which is then added
        // explicitly.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_eagle_msglist_base_card, this, false);
        addView(v);
        mCardContentLayout = (RelativeLayout)v.findViewById(R.id.card_content_layout);
        initContentView(mCardContentLayout);
    }

    protected abstract void initContentView(RelativeLayout contentLayout);

    public abstract void bindData(EagleboyMsg data);

    protected void reset() {
        mCardContentLayout.removeAllViews();
    }
}
