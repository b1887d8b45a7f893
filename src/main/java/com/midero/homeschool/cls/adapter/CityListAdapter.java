/*
 * Shows cities and letter headers from SimpleTypeListItem entries and sends the tapped city back
 * to the calling activity. Each entry's type chooses between header and city, its flag holds the
 * letter, and data holds the City. Every row reuses the post-receiver row layout with the head
 * image and check box hidden, so only the name shows. getPositionByKey lets an index bar jump to a
 * letter.
 */
package com.midero.homeschool.cls.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

/**
 * Cities under first-letter headers (type 2: header with the letter as flag, type 1: a city).
 * Tapping a city returns it to the caller with result code 2002.
 */
public class CityListAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<City, String>> {
    private final BaseActivity mActivity;

    public CityListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type becomes the view type, but onCreateViewHolder ignores it, so headers
        // and cities share holders and bind alone decides the text.
        return mItemList.get(position).type;
    }

    /** Position of the header of that letter, or -1. */
    public int getPositionByKey(String key) {
        // Scans in list order and returns the first entry whose flag matches, ignoring case, so
        // "b" finds an entry flagged "B". A null key scans the whole list and returns -1.
        for (int i = 0; i < mItemList.size(); i++) {
            if (key != null && key.equalsIgnoreCase(mItemList.get(i).flag)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, parent, false);
        // Hidden once when the row is created and never shown again in bind, so recycled rows stay
        // name-only.
        view.findViewById(R.id.flag_view).setVisibility(View.GONE);
        view.findViewById(R.id.check_view).setVisibility(View.GONE);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CityViewHolder) holder).bind(mItemList.get(position));
    }

    class CityViewHolder extends BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<City, String>> {
        private final TextView name;
        private BaseRecyclerView.SimpleTypeListItem<City, String> item;

        CityViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name_left);
        }

        @Override
        public void bind(BaseRecyclerView.SimpleTypeListItem<City, String> data) {
            item = data;
            // A city entry with no City object falls back to its flag, so the row shows text
            // instead of failing on getCity_name.
            name.setText(data.type == 2 || data.data == null ? data.flag : data.data.getCity_name());
        }

        @Override
        public void reset() {
            item = null;
            name.setText(null);
        }

        @Override
        public void onItemClick(View v) {
            // Taps on headers and on empty entries do nothing; only a real city ends the screen.
            if (item == null || item.type == 2 || item.data == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(IntentKey.CITY, item.data);
            // Puts the City as a Parcelable under IntentKey.CITY and finishes with result code
            // 2002, the value the caller must match.
            ActivityUtil.goBackWithResult(mActivity, 2002, bundle);
        }
    }
}
