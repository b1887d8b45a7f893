/*
 * Manages a numbered list of InputEventItemView rows plus an optional title row, and joins their
 * text for sending. Rows are found only by Integer tags: 1 to itemCount for numbered rows and 0
 * for the title, so every add, delete and renumber must keep tags, positions and itemCount in
 * step. Focusing the last row appends another row, and deleting a row shifts the later rows up.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.midero.homeschool.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InputEventItemListView extends LinearLayout {

	private int itemCount = 0;
	private OnInputContentChangeListener mListener;
	
	private boolean hasHeader = false;

	public interface OnInputContentChangeListener {
		public void onChange();
	}

	public InputEventItemListView(Context context) {
		super(context);
	}

	public InputEventItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputContentChangeListener(
			OnInputContentChangeListener listener) {
		mListener = listener;
	}

	public void refresh(final Context context, int index, boolean enable,
			String str) {

		itemCount++;

		final InputEventItemView item = new InputEventItemView(context);
		// An index of -1 appends the row numbered itemCount, since addView with -1 adds at the
		// end; any other index n numbers the row n + 1 and inserts it at child index n.
		item.init(context, index == -1 ? itemCount : index + 1, enable, str);
		item.setTag(index == -1 ? itemCount : index + 1);

		// Listeners are attached after init, so the onStart call inside init finds no listener,
		// and creating a row never appends another.
		item.setOnInputFinishListener(new InputEventItemView.OnInputFinishListener() {

			@Override
			public void onInputFinish() {

				InputEventItemView v = (InputEventItemView) getViewByTag(item
						.getPosition() + 1);
				if (v != null) {
					v.requestItemFocus();
				}
			}

			@Override
			public void onDelete() {
				// Deletion is refused for the first row and whenever exactly two rows remain.
				if (itemCount == 2 || item.getPosition() == 1) {
					return;
				}

				if (item.getPosition() == itemCount) {
					itemCount--;
					removeView(item);

					InputEventItemView v = (InputEventItemView) getViewByTag(item
							.getPosition() - 1);
					if (v != null) {
						v.requestItemFocus();
					}
				} else {
					removeView(item);
					// 重新编号后续条目
					int initPosition = item.getPosition();
					// Example: with rows 1 to 4, deleting row 2 retags row 3 as 2 and row 4 as 3.
					// The new last row gets the hint color because i equals itemCount, and focus
					// moves to row 1.
					for (int i = initPosition + 1; i <= itemCount; i++) {
						InputEventItemView itemView = (InputEventItemView) getViewByTag(i);
						if (itemView != null) {
							itemView.setTag(i - 1);
							itemView.refreshPositionNumber(i - 1, (i != itemCount));
						}
					}

					InputEventItemView v = (InputEventItemView) getViewByTag(initPosition - 1);
					if (v != null) {
						v.requestItemFocus();
					}

					// Decremented only after renumbering, because the loop above must run up to
					// the old count.
					itemCount--;

					if (itemCount == 2)
					{

						InputEventItemView itemView = (InputEventItemView) getViewByTag(2);
						if (itemView != null) {
							itemView.setPositionDisable();
						}
					}
				}
			}
		});

		item.setOnInputTouchListener(new InputEventItemView.OnInputStartListener() {

			@Override
			public void onStart() {
				int initPosition = item.getPosition();
				// Only focus on the last row appends a row, so one extra row always follows the
				// row being typed in.
				if (initPosition == itemCount) {
					refresh(context, -1, false, "");
				}
			}
		});

		item.setOnInputContentChangeListener(new InputEventItemView.OnInputContentChangeListener() {
			@Override
			public void onChange() {
				if (mListener != null) {
					mListener.onChange();
				}
			}
		});
		addView(item, index);
	}

	public View getViewByTag(int i) {
		return findViewWithTag(i);
	}

	public void reset() {
		hasHeader = false;
		removeAllViews();
		itemCount = 0;
	}

	public void addHeader(final Context context, String str) {
		hasHeader = true;
		InputEventItemView item = new InputEventItemView(context);
		item.setHeader();
		item.init(context, -1, false, str);
		item.setHintText(context.getString(R.string.publish_message_title_hint));
		item.setTag(0);
		item.setOnInputContentChangeListener(new InputEventItemView.OnInputContentChangeListener() {
			@Override
			public void onChange() {
				if (mListener != null) {
					mListener.onChange();
				}
			}
		});
		addView(item, 0);
	}

	public String getText() {
		String mContent = "";

		if (hasHeader) {
			// Assumes the title row exists whenever hasHeader is true. Its trimmed text is wrapped
			// as #title# plus a newline, and a blank title is left out.
			InputEventItemView v = (InputEventItemView) getViewByTag(0);
			String head = v.getText().trim();

			if (!TextUtils.isEmpty(head)) {
				mContent += ("#" + head + "#" + "\n");
			}
		}

		for (int i = 1; i <= itemCount; i++) {
			InputEventItemView v = (InputEventItemView) getViewByTag(i);
			if (v == null) {
				continue;
			}
			String key = v.getText().trim();

			if (!TextUtils.isEmpty(key)) {
				mContent += key;
			}

			// The newline depends on the index, not on the text: with itemCount 3, only row 1 is
			// followed by one, so rows "a", "b" and a blank last row yield "a\nb".
			if (i < itemCount - 1) {
				mContent += "\n";
			}
		}

		return mContent;
	}

	public String getTitle() {
		String title = "";
		if (hasHeader) {
			InputEventItemView v = (InputEventItemView) getViewByTag(0);
			if (v != null) {
				// Returns the title untrimmed, unlike getText; the result is empty when there is
				// no title row.
				title = v.getText();
			}
		}
		return title;
	}

	public List<NameValuePair> getContents() {
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		int index = 0;
		// Keys count only non-blank rows, with values trimmed: rows "a", "" and "c" give the pairs
		// 1=a and 2=c.
		for (int i = 1; i <= itemCount; i++) {
			InputEventItemView v = (InputEventItemView) getViewByTag(i);
			if (v == null) {
				continue;
			}
			String key = v.getText().trim();

			if (!TextUtils.isEmpty(key)) {
				index++;
				parames.add(new BasicNameValuePair(String.valueOf(index), key));
			}
		}

		return parames;
	}
	
	public boolean hasHeader()
	{
		return hasHeader;
	}
}
