/*
 * Custom row layout that pins a price child to the right edge, puts a name child at the left and a
 * description child just after it. onMeasure takes its own size straight from the parent's specs
 * and measures every child. When the name, description and price would not fit, it narrows the
 * name. onLayout places the three children using the widths cached during measuring, so it relies
 * on a measure pass having run first.
 */
package com.midero.homeschool.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 购物清单中的条目,用于设置商品名称过长的问题,如果名字非常长,就会将商品名称缩小
 */
public class SettlementPurchaseItemView extends ViewGroup {

    private int viewPadding;
    private int sizeWidth;
    private int sizeHeight;

    private View itemPriceView;
    private int priceViewWidth;
    private View itemNameView;
    private int nameViewWidth;
    private View itemDesView;
    private int desViewWidth;

    public SettlementPurchaseItemView(Context context) {
        this(context, null);
    }

    public SettlementPurchaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettlementPurchaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 4dp gap is kept between the name and the description, and between the description and
        // the price.
        viewPadding = ScreenUtil.dpToPx(context, 4.0F);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        itemPriceView.layout(sizeWidth - priceViewWidth, 0, sizeWidth, sizeHeight);
        itemNameView.layout(0, 0, nameViewWidth, sizeHeight);
        itemDesView.layout(nameViewWidth + viewPadding, 0, nameViewWidth + viewPadding + desViewWidth, sizeHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);

        // All three ids must resolve to views inside this layout; they are looked up again on
        // every measure pass.
        itemPriceView = findViewById(R.id.item_price_view);
        itemNameView = findViewById(R.id.item_name_view);
        itemDesView = findViewById(R.id.item_des_view);
        priceViewWidth = itemPriceView.getMeasuredWidth();
        nameViewWidth = itemNameView.getMeasuredWidth();
        desViewWidth = itemDesView.getMeasuredWidth();

        int mostRemainWidth = sizeWidth - priceViewWidth - viewPadding;
        // Example: width 300, price 80 and gap 8 leave 212. Name 180 plus description 40 plus gap
        // 8 is 228, which is at least 212, so the name is remeasured at exactly 212 - 40 - 8 =
        // 164.
        if (nameViewWidth + desViewWidth + viewPadding >= mostRemainWidth) {
            int measureNameWidth = mostRemainWidth - desViewWidth - viewPadding;
            itemNameView.measure(MeasureSpec.makeMeasureSpec(measureNameWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            nameViewWidth = itemNameView.getMeasuredWidth();
        }
    }
}
