/*
 * Holds one cell of the bought-items grid. bind first clears everything with reset, then fills
 * cover and title, the new mark and a content-type icon. For content type 3 it also shows a
 * countdown to expiration. Taps and long presses pass the stored item to OptListener, which is
 * fixed when the holder is built.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.AdmireImageView;

import java.util.Date;

/**
 * 教材视图管理类
 */
public class BoughtBookGridViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<BoughtProductInfoBean.BoughtItemInfo> {
    public interface OptListener {
        void onItemClick(View view, BoughtProductInfoBean.BoughtItemInfo itemInfo);
        boolean onItemLongClick(View view, BoughtProductInfoBean.BoughtItemInfo itemInfo);
    }

    private OptListener optListener;                           // 操作监听器
    /**
     * Kept so the click callbacks can report the item. reset sets it to null, and bind stores its
     * argument even when that is null.
     */
    private BoughtProductInfoBean.BoughtItemInfo itemInfo; // 教材项

    public AdmireImageView bookCover;   // 书籍封面
    public TextView bookName;   // 书籍名称
    public ImageView itemIconView;  // Item 图标视图
    public ImageView itemNewIconView;   // Item New 图标视图
    public TextView tvExpiration;

    public static final BoughtBookGridViewHolder create(ViewGroup parent, OptListener optListener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_grid_book_item, parent, false);
        return new BoughtBookGridViewHolder(itemView, optListener);
    }


    public BoughtBookGridViewHolder(View itemView, OptListener optListener) {
        super(itemView);
        this.optListener = optListener;
        itemView.setBackgroundColor(0xFFFFFFFF);

        bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
        bookName = (TextView) itemView.findViewById(R.id.book_name_view);
        itemIconView = (ImageView) itemView.findViewById(R.id.item_icon_view);
        itemNewIconView = (ImageView) itemView.findViewById(R.id.item_new_icon_view);
        tvExpiration = (TextView) itemView.findViewById(R.id.tv_expiration);

    }

    @Override
    public void reset() {
        itemInfo = null;
        bookCover.reset();
        bookName.setText(null);
        itemIconView.setImageDrawable(null);
        itemNewIconView.setVisibility(View.GONE);
        // Both text and visibility are cleared because only content type 3 shows this label.
        // Without this, a recycled cell would keep an old countdown.
        tvExpiration.setText("");
        tvExpiration.setVisibility(View.GONE);
    }

    @Override
    public void bind(BoughtProductInfoBean.BoughtItemInfo itemInfo) {
        reset();
        this.itemInfo = itemInfo;
        // With no item or no product, the cell stays blank after reset, but clicks still fire with
        // the stored item.
        if (itemInfo == null || itemInfo.product == null) {
            return;
        }
        // If basicInfo is missing, cover and title stay empty, but the new mark and icon are still
        // applied.
        if (itemInfo.product.basicInfo != null) {
            bookCover.setImage(itemInfo.product.basicInfo.cover);
            bookName.setText(itemInfo.product.basicInfo.title);
        }
        itemNewIconView.setVisibility(itemInfo.isNewIcon ? View.VISIBLE : View.GONE);
        // Runs after reset, so the expiration label that reset hid comes back only for type 3.
        setIconRes(itemInfo.salesPackContentType);
    }

    @Override
    public void onItemClick(View view) {
        if (optListener != null) {
            optListener.onItemClick(view, itemInfo);
        }
    }

    @Override
    public boolean onItemLongClick(View view) {
        if (optListener != null) {
            optListener.onItemLongClick(view, itemInfo);
        }
        // Always consumes the long press, whatever the listener returns.
        return true;
    }

    /**
     * Picks the icon from the content type. Types other than 2 and 3 keep the empty icon left by
     * reset.
     */
    private void setIconRes(int itemContent) {
        // 2: 音频内容; 3: 带有效期的内容
        if (2 == itemContent) {
            itemIconView.setImageResource(R.mipmap.icon_book_voice);
        } else if (3 == itemContent) {
            itemIconView.setImageResource(R.mipmap.icon_book_play);
            int days = DateUtil.daysBetween(new Date(), new Date(itemInfo.expiration));
            // Any day count below 1, including zero or a negative count, shows the expired label.
            // A count of 5 shows "5天后到期".
            if (days < 1) {
                tvExpiration.setText("已到期");
            } else {
                tvExpiration.setText(days +"天后到期");
            }
            tvExpiration.setVisibility(View.VISIBLE);
        }
    }
}
