/*
 * Backs a RecyclerView of numbered, editable text rows, one for each string in inputList. Each
 * row's EditText writes its text back into inputList through a TextWatcher that is attached once
 * per holder. Pressing Enter inserts an empty row right below the current one. The number label
 * switches to a hint color when its row is empty and unfocused. addData appends a row and
 * refreshes the whole list.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter {
	private List<String> inputList;
	private Context mContext;

	public EventListAdapter(Context context) {
		mContext = context;
		inputList = new ArrayList<String>();
	}
	
	public void addData(String data) {
		inputList.add(data);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new InputViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.layout_event_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		// Labels are 1-based, so position 0 shows "1".
		final InputViewHolder mHolder = (InputViewHolder) holder;
		mHolder.mTvNumber.setText(String.valueOf(position + 1));
		
		// Listeners are replaced on every bind, so each closure refers to the holder from this
		// bind.
		mHolder.mEtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused row always uses the normal color, even while it is empty; the hint
				// color applies only to empty rows without focus.
				if (hasFocus) {
					mHolder.mTvNumber.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				} else {
					if (TextUtils.isEmpty(mHolder.mEtInput.getText())) {
						mHolder.mTvNumber.setTextColor(mContext.getResources().getColor(R.color.text_hint_gray));
					} else {
						mHolder.mTvNumber.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					}
				}
			}
		});
		
		// Only Enter key events are consumed; other keys reach the field.
		mHolder.mEtInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Acting only on ACTION_UP means one key press inserts exactly one entry. The
					// new entry goes right after this row's current adapter position.
					int pos = mHolder.getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION) {
						inputList.add(pos + 1, "");
						notifyItemInserted(pos + 1);
					}
				}
				// The true result also covers the ACTION_DOWN event, so the EditText never
				// receives Enter and no line break is typed.
				return keyCode == KeyEvent.KEYCODE_ENTER;
			}
		});
		
		// setText fires afterTextChanged, which writes the same string back into inputList at this
		// position, so the list is left unchanged.
		mHolder.mEtInput.setText(inputList.get(position));
		if (TextUtils.isEmpty(inputList.get(position))) {
			mHolder.mTvNumber.setTextColor(mContext.getResources().getColor(R.color.text_hint_gray));
		} else {
			mHolder.mTvNumber.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return inputList.size();
	}

	/**
	 * A holder is created once per recycled view, so its TextWatcher is attached only once rather
	 * than on every bind.
	 */
	private class InputViewHolder extends RecyclerView.ViewHolder {

		public EditText mEtInput;
		public TextView mTvNumber;
		
		public InputViewHolder(View itemView) {
			super(itemView);
			mEtInput = (EditText) itemView.findViewById(R.id.et_input);
			mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
			mEtInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The adapter position is read when the text changes, not when the row was
					// bound, so the text lands in the right slot even after rows are inserted
					// above it.
					int pos = getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION) {
						inputList.set(pos, s.toString());
					}
				}
			});
		}
		
	}
	
}
