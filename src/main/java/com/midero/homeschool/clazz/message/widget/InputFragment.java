/*
 * Holds a text input bar with a length limit and an optional panel of send actions, and tracks
 * which of four input states it is in. onActivityCreated looks up the views in initView, then
 * wires them in setView. switchInputState records the new state, toggles the panel and soft
 * keyboard, and notifies the state listener. The menu row toggles between panel and none. Send and
 * panel-row clicks are forwarded by view id to the OnClickChangeListener. A TextWatcher trims text
 * beyond MAX_COUNT units and shows the remaining count once it drops to 20 or less.
 */
package com.midero.homeschool.clazz.message.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.fragment.base.BaseFragment;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.EditTextListenerKeyBack;

@SuppressLint("NewApi")
public class InputFragment extends BaseFragment implements View.OnClickListener{
	@SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();

	private EditTextListenerKeyBack mEtInputContent;
	private ChooseSendMessagePanel mPanel;
	private View mView;
	private OnClickChangeListener mListener;
	private TextView mInputSize;
	private String cacheContent;
	private String recentHw;
	
	/**
	 * The limit is in calculateLength units. It is 200 in text state and 70 in commend state, and
	 * it applies to the next edit.
	 */
	private int MAX_COUNT = 200;
	/**
	 * The remaining-count label shows only when this many units or fewer are left.
	 */
	private final int LEFT_INPUT_SIZE = 20;
	
	public static enum InputState {
		NONE_STATE,// 键盘消失，面板消失
		HOMEWORK_STATE,// 面板显示
		TEXT_STATE,// 键盘显示，面板消失
		COMMEND_STATE// 键盘显示,面板消失
	};
	
	public interface OnInputStateChangeListener{
		public void onChange(InputState state);
	}
	
	private OnInputStateChangeListener mInputStateListener;
	private InputState mCurrentState = InputState.NONE_STATE;
	
	/**
	 * Only records the state, with no view change and no listener call. Calling it before setView
	 * decides whether the panel starts visible.
	 */
	public void setCurrentState(InputState state){
		mCurrentState = state;
	}
	
	private TextWatcher mTextWatcher = null;
	
	public interface OnClickChangeListener{
		public void onClick(int resId);
	}
	
	private Animation animationEnter = null;
	private Animation animationExit = null;
	
	public void setOnClickChageListener(OnClickChangeListener listener){
		mListener = listener;
	}
	
	public void setOnInputStateChangeListener(OnInputStateChangeListener listener){
		mInputStateListener = listener;
	}
	
	/**
	 * Role 1 shows the input menu and lets a touch on the field enter text state. The no-argument
	 * constructor keeps -1.
	 */
	private int mUserRole = -1;
	
	public InputFragment(){}
	public InputFragment(int role){ mUserRole = role; }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in mViewParent, which initView and setView search. getView below
		// returns the menu row instead.
		this.mViewParent = inflater.inflate(R.layout.fragment_h2_input, null);
		animationEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.view_enter_anim); 
		animationExit = AnimationUtils.loadAnimation(getActivity(), R.anim.view_exit_anim); 
		
		return mViewParent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, because setView uses the views it looks up.
		initView();
		setView();
	}

	@Override
	protected void initView() {
		mEtInputContent = (EditTextListenerKeyBack)this.mViewParent.findViewById(R.id.et_input_content);
		mPanel = (ChooseSendMessagePanel)this.mViewParent.findViewById(R.id.input_panel);
		mView = this.mViewParent.findViewById(R.id.layout_input_menu);
		mInputSize = (TextView)mViewParent.findViewById(R.id.input_word_size);
		mInputSize.setVisibility(View.GONE);
		if(mUserRole == 1)
			mView.setVisibility(View.VISIBLE);
		else
			mView.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void setView() {
		initTextWatch();
		// This fragment is the listener for all four panel rows and routes them in onClick.
		mPanel.initUI(getActivity(), this, this, this, this);
		if(mCurrentState == InputState.HOMEWORK_STATE)
			mPanel.setVisibility(View.VISIBLE);
		
		this.mViewParent.findViewById(R.id.layout_input_menu).setOnClickListener(this);
		this.mViewParent.findViewById(R.id.layout_send).setOnClickListener(this);
		mEtInputContent.setHintTextColor(getActivity().getResources().getColor(R.color.text_hint_gray));
		mEtInputContent.setOnkeybackEventLisener(new EditTextListenerKeyBack.IEditTextBackListener() {
			
			@Override
			public void onKeyBack() {
				// After a back key, waits 400 ms, then hides the panel and returns to NONE_STATE.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The delayed task may run after the activity has finished, when the views
						// should no longer be touched.
						if(getActivity() == null || getActivity().isFinishing()) return;
						
						mPanel.setVisibility(View.GONE);
						switchInputState(InputState.NONE_STATE);
						
					}
				}, 400);
			}
		});
		// mTextWatcher is built by initTextWatch at the top of this method; adding it before that
		// would register null.
		mEtInputContent.addTextChangedListener(mTextWatcher);
		mEtInputContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press moves to text state for role 1, except in commend state, which keeps its
				// 70-unit limit. Returning false leaves the touch to the field, so it still
				// focuses and places the cursor.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(!InputState.COMMEND_STATE.equals(mCurrentState) && mUserRole == 1)
						switchInputState(InputState.TEXT_STATE);
				}
				return false;
			}
		});
		// Restores text handed in through setCacheContent before the view existed. It passes
		// through the watcher, so it is trimmed to the limit as well.
		mEtInputContent.setText(cacheContent);
		// The recent-homework row and its divider start hidden.
		mPanel.setRecentHomework("");
	}

	@Override
	protected void initData() {
		
	}
	
	
	public void switchInputState(InputState state){
		mCurrentState = state;
		// Any state other than NONE first hides the panel and keyboard; the branch below then
		// shows what that state needs.
		if(mCurrentState != InputState.NONE_STATE){
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_hide_ex(getActivity());
		}
		if(state.equals(InputState.TEXT_STATE)){
			MAX_COUNT = 200;
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_show(getActivity(), mEtInputContent);
		}
		else if(state.equals(InputState.HOMEWORK_STATE)){
			ScreenUtil.input_method_hide_ex(getActivity());
			mPanel.setVisibility(View.VISIBLE);
		}
		else if(state.equals(InputState.NONE_STATE)){
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_hide_ex(getActivity());
		}
		else if(InputState.COMMEND_STATE.equals(state)){
			MAX_COUNT = 70;
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_show(getActivity(), mEtInputContent);
		}
		
		if(mInputStateListener != null){
			mInputStateListener.onChange(mCurrentState);
		}
	}
	
	public InputState getCurrentInputState(){
		return mCurrentState;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_input_menu:
				// The menu row toggles: from HOMEWORK it goes to NONE, and from any other state it
				// opens the panel.
				if (mCurrentState == InputState.HOMEWORK_STATE){
					switchInputState(InputState.NONE_STATE);
				}else{
					switchInputState(InputState.HOMEWORK_STATE);
				}
				break;
			case R.id.layout_send:
				// Send and panel actions are only forwarded, never handled here, and are dropped
				// if no listener is set.
				if(mListener != null)
					mListener.onClick(R.id.layout_send);
				break;
			case R.id.layout_recent_homework:
				if(mListener != null)
					mListener.onClick(R.id.layout_recent_homework);
				break;
			case R.id.layout_publish_homework:
				if(mListener != null)
					mListener.onClick(R.id.layout_publish_homework);
				break;
			case R.id.layout_publish_picture:
				if(mListener != null)
					mListener.onClick(R.id.layout_publish_picture);
				break;
			case R.id.layout_publish_notify:
				if(mListener != null)
					mListener.onClick(R.id.layout_publish_notify);
				break;
		}
	}
	
	public String getInputContent(){
		// Line breaks are stripped, so "a\nb" comes back as "ab".
		return mEtInputContent.getText().toString().replaceAll("\n", "");
	}
	
	public void setCacheContent(String content){
		cacheContent = content;
	}
	
	/**
	 * 设置内容
	 * */
	public void setInputContent(String content){
		mEtInputContent.setText(content);
	}
	
	public void setHomework(String homework){
		recentHw = homework;
	}
	
	public void setInputHintView(String hint){
		mEtInputContent.setHint(hint);
	}
	
	@Override
	public View getView() {
		return mView;
	};
	
	private void initTextWatch(){
		mTextWatcher = new TextWatcher() {
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
 
				// The cursor span is saved before trimming. The watcher is removed while it edits,
				// so its own deletions do not re-enter afterTextChanged.
				editStart = mEtInputContent.getSelectionStart();
				editEnd = mEtInputContent.getSelectionEnd();
				mEtInputContent.removeTextChangedListener(mTextWatcher);
				// Deletes one char before the cursor per pass until the text fits. For example,
				// with MAX_COUNT 70 and 141 ASCII chars, the total is 70.5 units, which rounds to
				// 71, so one char is removed and 140 chars (70 units) remain.
				while (calculateLength(s.toString()) > MAX_COUNT) {
					// Nothing is left before the cursor (setText leaves it at 0), so the rest is cut
					// from the end.
					if (editStart <= 0) {
						editStart = editEnd = s.length();
					}
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				mEtInputContent.setSelection(editStart);
				mEtInputContent.addTextChangedListener(mTextWatcher);
				setLeftCount();
			}
		};
	}
 
	// ASCII characters count as half a unit, all others as one
	private int calculateLength(CharSequence text) {
		double len = 0;
		for (int i = 0; i < text.length(); i++) {
			int tmp = (int) text.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Half units round up, so 3 ASCII chars (1.5) count as 2. A char with value 0 or 127 and
		// above counts as one unit.
		return (int)Math.round(len);
	}
 
	private void setLeftCount() {
		// For example, MAX_COUNT 200 with 185 units typed leaves 15, which is at most 20, so "15"
		// is shown.
		int size = MAX_COUNT - getInputCount();
		if(size <= LEFT_INPUT_SIZE){
			mInputSize.setVisibility(View.VISIBLE);
			mInputSize.setText(String.valueOf(MAX_COUNT - getInputCount()));
		}
		else if(size > LEFT_INPUT_SIZE){
			mInputSize.setVisibility(View.GONE);
		}
	}
 
	private int getInputCount() {
		return calculateLength(mEtInputContent.getText().toString());
	}
	
	public void hideHomeworkInputView(boolean flag){
		// True hides the menu row and false shows it, whatever the user role.
		if(flag)
			mView.setVisibility(View.GONE);
		else
			mView.setVisibility(View.VISIBLE);
	}
}
