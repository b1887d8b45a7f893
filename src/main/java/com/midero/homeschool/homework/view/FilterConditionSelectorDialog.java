/*
 * A list dialog that shows filter choices by name, highlights the one whose name matches a
 * selected key, and reports a tapped choice to a listener together with a caller-supplied type
 * code. The fragment is configured through chained setters, and onCreateDialog then builds an
 * inner Dialog whose adapter reads the fragment's item list. A tap goes back to the fragment's
 * onItemClick, which forwards the Filter at that position and then dismisses. Filter also carries
 * a comparator that orders filters by their integer value.
 */
package com.midero.homeschool.homework.view;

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
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;

public class FilterConditionSelectorDialog extends DialogFragment implements AdapterView.OnItemClickListener{

	/**
	 * Read live by the inner adapter, so a null list gives an empty dialog with no rows.
	 */
	public ArrayList<Filter> mItems = null; 
	public FilterConditionListener mListener;
	/**
	 * Passed back unchanged as the first argument of OnItemClick; the dialog itself uses it for
	 * nothing else.
	 */
	public int mType;
	/**
	 * Compared with equals against each Filter's name to choose the row colour; it is captured
	 * when the dialog is created, so changing it later does not affect an open dialog.
	 */
	public String mSelectedKey;
	
	/* 
	 * member functions
	 */
	public FilterConditionSelectorDialog setData(ArrayList<Filter> items) throws JSONException{
		// Stores the reference without copying, so later changes to the list appear the next time
		// rows are laid out.
		mItems = items;
		return this;
	}
	
	public FilterConditionSelectorDialog setType(int type){
		mType = type;
		return this;
	}
	
	public FilterConditionSelectorDialog setSelected(String key){
		mSelectedKey = key;
		return this;
	}
	public FilterConditionSelectorDialog setOnItemClickListener(FilterConditionListener listener){
		mListener = listener;
		return this;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment passes itself as the item listener, so taps in the list are routed to
		// onItemClick below.
		return  new SelectorDialog(getActivity(),mSelectedKey,this);
	}
	/*
	 * inner functions
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListener != null){
			// The item is read back through the adapter at the tapped position; with no listener
			// set, the tap only dismisses the dialog.
			mListener.OnItemClick(mType, (Filter)parent.getAdapter().getItem(position));
		}
		dismiss();
	}

	/*
	 * inner classes
	 */
	private class SelectorDialog extends Dialog{
		private Context mContext;
		private ListView mLvClass;
		private android.widget.AdapterView.OnItemClickListener mListener;
		private String mSelKey;
		
		public SelectorDialog(Context context,String selectKey,AdapterView.OnItemClickListener listener) {
			super(context, R.style.Theme_dialog);
			mContext = context;
			mListener = listener;
			mSelKey = selectKey;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_book_filter_selector_dialog, null);
			
			mLvClass = (ListView)v.findViewById(R.id.class_list);
			mLvClass.setAdapter(new ItemAdapter());
			mLvClass.setOnItemClickListener(mListener);
			
			setContentView(v);
			// Applied after setContentView so the window spans the full width and is only as tall
			// as its content.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		public class ItemAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				if(mItems == null){
					return 0;
				}
				return mItems.size();
			}

			@Override
			public Filter getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call, and convertView is not used.
				TextView  txtView = (TextView) inflater.inflate(R.layout.booklist_filter_selector_item_layout, parent, false);
				Filter item = getItem(position);
				String name = item.name;
				// A row whose name is null or empty keeps the layout's default text and colour.
				if(!StringUtil.isNullOrEmpty(name)){
					txtView.setText(name);
				    // For example, with mSelKey "Math" the row named "Math" turns blue and every
				    // other named row turns gray.
				    if(name.equals(mSelKey)){
				    	txtView.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
				    }else{
				    	txtView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				    }
				}
				return txtView;
			}
			
		}
	}
	
	public static interface FilterConditionListener{
		/**
		 * 选中
		 */
		public void OnItemClick(int type,Filter filter);
	}
	public static class Filter{
		public Filter(String name,int value){
			this.name = name;
			this.value = value;
		}
		public String name;
		public int value;
		
		/**
		 * 按照value排序
		 */
		public static final Comparator<Filter> SORT_BY_VALUE = new Comparator<Filter>(){
			@Override
			public int compare(Filter lhs, Filter rhs) {
				// A null on either side counts as equal.
				if(lhs == null || rhs == null){
					return 0;
				}
				// An explicit comparison is used instead of subtraction, which could overflow for
				// far-apart values; for example, values 3 and 5 give -1, and 5 and 5 give 0.
				return lhs.value < rhs.value ? -1 :(lhs.value > rhs.value ? 1 : 0);
			}
			
		};
	}
}
