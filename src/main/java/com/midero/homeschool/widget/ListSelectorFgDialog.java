/*
 * A dialog fragment that lists name/value items, highlights the item whose name matches a selected
 * key, and reports the tapped item to a listener. The caller configures the fragment through
 * chained setters that store the items, flag, key, listener and height. onCreateDialog then builds
 * a SelectorDialog, whose adapter reads those fields from the enclosing fragment. A tap reaches
 * the fragment's onItemClick, which passes the flag and item on and then closes the dialog. Item
 * also provides a comparator that orders items by ascending value.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * These fields are read when the dialog is built and when rows are drawn, so setters called after
 * that point only affect later rows or later dialogs.
 */
public class ListSelectorFgDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    public ArrayList<Item> mItems = null;
    /**
     * Passed back unchanged in every OnItemClick call, so one listener can tell which selector
     * produced a click.
     */
    public int mFlag;
    /**
     * This key is compared with Item.name, not Item.value, when a row chooses its text color.
     */
    public String mSelectedKey;
    public ListSelectorListener mListener;
    /**
     * Measured in dp; a value of zero or less leaves the root layout at the height the XML gives
     * it.
     */
    public int height;

    public ListSelectorFgDialog setData(ArrayList<Item> items) {
        mItems = items;
        return this;
    }

    public ListSelectorFgDialog setFlag(int flag) {
        mFlag = flag;
        return this;
    }

    public ListSelectorFgDialog setSelected(String key) {
        mSelectedKey = key;
        return this;
    }

    public ListSelectorFgDialog setListSelectorListener(ListSelectorListener listener) {
        mListener = listener;
        return this;
    }

    public ListSelectorFgDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment itself is the click listener, so list taps are routed to onItemClick below.
        return new SelectorDialog(getActivity(), mSelectedKey, ListSelectorFgDialog.this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (mListener != null) {
            // The position i maps to mItems.get(i) through ItemAdapter.getItem.
            mListener.OnItemClick(mFlag, (ListSelectorFgDialog.Item) adapterview.getAdapter().getItem(i));
        }
        // The dialog closes on every tap, even when no listener is set.
        dismiss();
    }

    /**
     * An inner, non-static class, so it and its adapter read height, mItems and the other fields
     * of the enclosing fragment.
     */
    protected class SelectorDialog extends Dialog {
        private Context mContext;
        private ListView mLvClass;
        private AdapterView.OnItemClickListener mListener;
        private String mSelKey;

        public SelectorDialog(Context context, String selectKey, AdapterView.OnItemClickListener listener) {
            super(context, R.style.Theme_dialog);
            mContext = context;
            this.mListener = listener;
            this.mSelKey = selectKey;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.layout_book_filter_selector_dialog, null);

            // For example, setHeight(300) makes the root layout 300 dp tall, converted to pixels
            // by dip2px.
            if (height > 0) {
                LinearLayout rootLayoutView = (LinearLayout) contentView.findViewById(R.id.root_layout_view);
                LinearLayout.LayoutParams rootLp = (LinearLayout.LayoutParams) rootLayoutView.getLayoutParams();
                rootLp.height = ScreenUtil.dip2px(mContext, height);
                rootLayoutView.setLayoutParams(rootLp);
            }
            mLvClass = (ListView) contentView.findViewById(R.id.class_list);
            mLvClass.setAdapter(new ItemAdapter());
            mLvClass.setOnItemClickListener(mListener);
            setContentView(contentView);
            // The window fills the screen width, and its height wraps the content or the fixed
            // root height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public class ItemAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // A null list shows an empty list, and the ListView then never calls getItem.
                return mItems == null ? 0 : mItems.size();
            }

            @Override
            public Item getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so each call inflates a new row.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView rootView = (TextView) inflater.inflate(R.layout.booklist_filter_selector_item_layout, parent, false);
                String name = getItem(position).name;
                // A null or empty name leaves the row with the layout's default text and color.
                if (!StringUtil.isNullOrEmpty(name)) {
                    rootView.setText(name);
                    // The match is exact and case-sensitive, and every item whose name equals the
                    // key is shown blue.
                    if (name.equals(mSelKey)) {
                        rootView.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                    } else {
                        rootView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    }
                }
                return rootView;
            }

        }
    }

    public interface ListSelectorListener {
        public void OnItemClick(int flag, Item item);
    }

    public static class Item {
        public String name;
        public int value;

        public Item(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Orders items by ascending value; for example, values 3 and 7 compare as -1.
         */
        public static final Comparator<Item> SORT_BY_VALUE = new Comparator<Item>() {

            @Override
            public int compare(Item filter, Item filter1) {
                int result = 0;
                // If either item is null, the pair compares as equal (0).
                if (filter != null && filter1 != null) {
                    if (filter.value < filter1.value) {
                        result = -1;
                    } else if (filter.value > filter1.value) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        };
    }
}
