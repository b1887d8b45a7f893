/*
 * Shows the device's phone contacts for picking either one or several of them. A worker thread
 * loads the contacts sorted by sort key and inserts letter header rows, recording each letter's
 * row position in mIndexMap. It then posts back to the main thread to build the adapter. On first
 * window focus an A–Z strip is built, and touching it scrolls the list to that letter's header. In
 * single-select mode a tap returns the contact under KEY_CONTACTSINFO; in multi-select mode taps
 * toggle selection and the OK button returns mSelectList under KEY_CONTACTSINFO_LIST.
 */
package com.midero.homeschool.classtab.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsActivity extends ClassBaseActivity implements View.OnClickListener {
	//bundle key
	public static final String KEY_CONTACTSINFO_LIST = "contactinfo_list";
	public static final String KEY_CONTACTSINFO = "contactinfo";
	public static final String KEY_MUlTISELECT = "multiselect";
	
	private ListView mListView;	
	private ContactsAdapter mListAdapter;
	
	private LinearLayout mIndexLayout;	
	private TextView mIndexPopTv;	
	private boolean mIsMultiSelect = false;
	private TextView mOkBtn;
	/**
	 * Maps a letter to the position of its header row in mContactsList; the loader thread writes
	 * it and the touch handler reads it, both holding its monitor.
	 */
	private HashMap<String, Integer> mIndexMap = new HashMap<String, Integer>();
	private String[]  mIndexStr = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"	};
	/**
	 * mContactsList stays null until the loader thread assigns it; mSelectList keeps selected
	 * entries in the order they were tapped.
	 */
	private ArrayList<ContactsInfo> mContactsList, mSelectList = new ArrayList<ContactsInfo>();
	/**
	 * Set after the first focus change so the letter strip is built once.
	 */
	private boolean flag = false;	
	/**
	 * Pixel height of one letter in the index strip.
	 */
	private int height;
	
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_contacts);
		
		mIndexLayout = (LinearLayout)findViewById(R.id.index_layout);		
		mIndexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
		
		mListView = (ListView)findViewById(R.id.list_view);
		
		mIndexPopTv = (TextView)findViewById(R.id.index_pop_tv);
		mIndexPopTv.setVisibility(View.GONE);
		mIsMultiSelect = getIntent().getBooleanExtra(KEY_MUlTISELECT, false);
		mOkBtn = (TextView)findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		mOkBtn.setVisibility(View.GONE);
		// The adapter is created only in the posted runnable, so the list stays empty and the OK
		// button hidden until loading finishes.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				mContactsList = ContactsInfo.getContactsList(ContactsActivity.this);
				synchronized (mIndexMap) {
					insertIndexInfo(mContactsList);
				}
				mHandler.post(new Runnable() {					
					@Override
					public void run() {
						mListAdapter = new ContactsAdapter(ContactsActivity.this, mContactsList, mIsMultiSelect);
						mListView.setAdapter(mListAdapter);
						if(mIsMultiSelect){
							mOkBtn.setVisibility(View.VISIBLE);
							mOkBtn.setText(getString(R.string.ok) + "(0)");
						}
					}
				});				
			}
		}).start();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes mContactsList directly because the adapter wraps that same list,
				// header rows included.
				ContactsInfo info = mContactsList.get(pos);
				if(mIsMultiSelect){
					if(info.bSelected){
						info.bSelected = false;
						mSelectList.remove(info);
					}else{
						info.bSelected = true;
						mSelectList.add(info);
					}
					// The label carries the current selection count in parentheses, e.g. "(2)"
					// after two taps on different contacts.
					mOkBtn.setText(getString(R.string.ok) + "(" + mSelectList.size() + ")");
					mListAdapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent();
					intent.putExtra(KEY_CONTACTSINFO, info);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	
	/**
	 * insert index info in contact list
	 * @param list
	 */
	private void insertIndexInfo(List<ContactsInfo> list){
		if(list.size() == 0) return;
		// currIndex is the next letter still needing a header. The list is sorted, so a header is
		// inserted only when an entry's first character reaches that letter or a later one, and
		// entries with an earlier first character are passed over. Trace with heads a, a, c: a
		// matches A, header A goes to 0, list becomes [A,a,a,c]; the second a compares below B and
		// is skipped; c is above B, getIndexPos finds C, and header C goes to 3.
		int currIndex = 0;
		for(int i = 0; i < list.size(); i ++){
			ContactsInfo info = list.get(i);
			String pinYinHead = info.pinYinName.substring(0, 1);
			int result = pinYinHead.compareToIgnoreCase(mIndexStr[currIndex]);
			if(result == 0){
				mIndexMap.put(mIndexStr[currIndex], i);
				list.add(i, new ContactsInfo(ContactsInfo.TYPE_INDEX, mIndexStr[currIndex]));
				// After the insert the entry has moved to i+1; this step plus the loop's increment
				// moves past it.
				i++;
				currIndex++;
			}else if(result > 0){
				currIndex = getIndexPos(currIndex + 1, pinYinHead);
				// If getIndexPos finds no later letter, it returns its start position, which can
				// run past Z; the remaining entries then get no header.
				if(currIndex >= mIndexStr.length) return;
				mIndexMap.put(mIndexStr[currIndex], i);
				list.add(i, new ContactsInfo(ContactsInfo.TYPE_INDEX, mIndexStr[currIndex]));
				i++;
				currIndex++;
			}
			
			if(currIndex >= mIndexStr.length) return;//all index has been insert
		}
	}
	
	
	/**
	 * Searches mIndexStr from curPos for the letter equal to indexStr, ignoring case, and returns
	 * its position; if none matches, curPos comes back unchanged.
	 */
	public int getIndexPos(int curPos, String indexStr){
		for(int i = curPos; i < mIndexStr.length; i++){
			if(indexStr.equalsIgnoreCase(mIndexStr[i])) {
				curPos = i;
				break;
			}
		}
		return curPos;
    }
	/**
	 * The index layout only has a measured height after layout, so the strip is built on the first
	 * focus change rather than in onCreate.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
            if(!flag){
                    // Integer division, e.g. 520 px across 26 letters gives 20 px per letter.
                    height = mIndexLayout.getMeasuredHeight()/mIndexStr.length;
                    getIndexView();
                    flag = true;
            }
    }

    /**
     * Every letter view gets the same fixed height, so a touch's y divided by height selects the
     * letter under the finger.
     */
    public void getIndexView(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);
		for(int i = 0; i < mIndexStr.length; i++){
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(mIndexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			tv.setTextColor(0xFFB6B6B6);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			mIndexLayout.addView(tv);
			// The listener is set on the whole layout, so each pass replaces the previous one and
			// a single listener ends up attached.
			mIndexLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// With 20 px letters, a touch at y = 45 gives index 2, the letter C.
					int index = (int)(y/height);
					if(index > -1 && index < mIndexStr.length){
						String key = mIndexStr[index];
						Integer found;
						synchronized (mIndexMap) {
							found = mIndexMap.get(key);
						}
						// Letters with no contacts have no map entry, so touching them neither
						// scrolls nor shows the popup.
						if(found != null){
								int pos = found;
								// Header views shift adapter positions, so their count is added to
								// land on the stored row.
								if(mListView.getHeaderViewsCount() >0){
										mListView.setSelectionFromTop(pos+mListView.getHeaderViewsCount(),0);
								}else{
										mListView.setSelectionFromTop(pos, 0);
								}
								mIndexPopTv.setVisibility(View.VISIBLE);
								mIndexPopTv.setText(mIndexStr[index]);
						}
					}
					switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
									// The popup stays up while the finger drags along the strip
									// and hides on lift.
									mIndexPopTv.setVisibility(View.GONE);
									break;
							default:
									break;
					}
					// Consuming the event keeps the move and up events of the gesture coming to
					// this listener.
					return true;
				}
			});
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			finish();
			break;
		case R.id.ok_btn:
			Intent intent = new Intent();
			// Returns the contacts chosen so far, in tap order; the list may be empty.
			intent.putExtra(KEY_CONTACTSINFO_LIST, mSelectList);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every exit path calls finish, so item picks, OK and title taps all share this closing
		// animation.
		overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}
	
	/**
	 * To start contactsactivity
	 * @param activity
	 * @param bMultiSelect
	 * @param requestCode
	 */
	public static void startActivity(Activity activity, boolean bMultiSelect, int requestCode){
		// The caller gets the pick in onActivityResult for requestCode, under KEY_CONTACTSINFO in
		// single mode or KEY_CONTACTSINFO_LIST in multi mode.
		Intent intent = new Intent(activity, ContactsActivity.class);
		intent.putExtra(KEY_MUlTISELECT, bMultiSelect);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
}
