/*
 * Shows a dialog with one text row per named operation, with thin dividers between the rows.
 * addOperation builds a row and stores it in mViews under its name. show() then rebuilds the
 * content layout from that map, in map order, on every showing. With the listener constructor,
 * show(first, second) clears the map and adds one or two operations. If show() is called with an
 * empty map and a first listener, it falls back to the copy and delete strings.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseDialog;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

    public class OperationDialog extends BaseDialog {

        /**
         * Kept so onCreate can get the layout inflater.
         */
        private Context mContext;

        // access-ordered: re-adding an existing operation moves it to the end
        private LinkedHashMap<String, View> mViews;

        /**
         * Created in onCreate, so it stays null until the dialog is first shown. That is why
         * show() checks it only after super.show().
         */
        private LinearLayout mLayoutOperations;


        public OperationDialog(Context context) {
            super(context);
            this.mContext = context;
            mViews = new LinkedHashMap<>(20, 0.75f, true);
        }

        /** The two-operation form of the class message screens: copy, then revoke or delete. */
        private View.OnClickListener mFirstListener;

        private View.OnClickListener mSecondListener;

        /**
         * Defaults to true, so both operations appear unless setIsSingleOpertion(false) is called
         * first.
         */
        private boolean mShowSecond = true;

        public OperationDialog(Context context, View.OnClickListener first, View.OnClickListener second) {
            this(context);
            mFirstListener = first;
            mSecondListener = second;
        }

        /** true when the long-pressed item is the user's own, so the second operation (revoke, delete) is offered too. */
        public void setIsSingleOpertion(boolean isSelf) {
            mShowSecond = isSelf;
        }

        public void show(String first, String second) {
            // Clearing first keeps rows from an earlier showing out of the list. For example,
            // showing once with both operations and then again after setIsSingleOpertion(false)
            // leaves only the first row.
            mViews.clear();
            addOperation(first, mFirstListener);
            if (mShowSecond) {
                addOperation(second, mSecondListener);
            }
            // Calls the overridden show(). It now finds a non-empty map, so it does not loop back
            // into this method.
            show();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout params are dropped. The window
            // size is set just below instead.
            View view = inflater.inflate(R.layout.layout_comment_dialog, null);
            mLayoutOperations = (LinearLayout) view.findViewById(R.id.layout_operations);
            setContentView(view);
            getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }

        public void addOperation(String name, View.OnClickListener listener) {
            TextView itemView = new TextView(getContext());
            itemView.setBackgroundResource(R.drawable.white_container);
            itemView.setClickable(true);
            itemView.setOnClickListener(listener);
            itemView.setText(name);
            itemView.setTextSize(15.5f);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setTextColor(getContext().getResources().getColor(R.color.black));
            itemView.setPadding(ScreenUtil.dpToPx(getContext(), 16), 0, 0, 0);

            // Rows are keyed by name. Adding a second operation with the same name replaces the
            // earlier view, and the access order moves that entry to the end.
            mViews.put(name, itemView);

        }

        /**
         * Only removes the row from the map. The visible list changes on the next show().
         */
        public void removeOperation(String name) {
            if (!mViews.containsKey(name)) {
                return;
            }
            mViews.remove(name);
        }

        private void addDivider() {
            View v = new View(getContext());
            v.setBackgroundColor(getContext().getResources().getColor(R.color.bg_color_line));
            mLayoutOperations.addView(v, new ViewGroup.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 0.5f)));
        }

        @Override
        public void show() {
            // If listeners were given but nothing was added, this builds the default copy and
            // delete pair. If mFirstListener is null and the map is empty, the dialog opens with
            // no rows.
            if (mFirstListener != null && mViews.isEmpty()) {
                show(getContext().getString(R.string.copy), getContext().getString(R.string.delete));
                return;
            }
            // The first super.show() runs onCreate, which creates mLayoutOperations for the loop
            // below.
            super.show();
            if (mLayoutOperations == null) {
                return;
            }
            Iterator<Map.Entry<String, View>> iter = mViews.entrySet().iterator();

            // Removes the old rows and dividers so repeated showings don't stack them. This also
            // detaches the stored row views, so addView can attach them again.
            mLayoutOperations.removeAllViews();

            int index = 0;
            while (iter.hasNext()) {
                Map.Entry<String, View> entry = iter.next();
                mLayoutOperations.addView(entry.getValue(), new ViewGroup.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 50)));
                // Adds a divider after every row except the last. With 3 rows, indexes 0 and 1
                // each get one and index 2 gets none, giving 2 dividers.
                if (mViews.size() > 1 && index < mViews.size() - 1) {
                    addDivider();
                }
                index++;
            }

        }

    }
