/*
 * Provides a comment input box whose text is weighed by calculateLength (ASCII half a unit, other
 * chars one unit) against a 200-unit limit. Each text change re-counts the text and toggles the
 * send button and the over-limit counter. switchInputState drives the keyboard: NONE_STATE hides
 * it, COMMEND_STATE shows it and then reports the box's screen Y to an InputFragmentListener. Text
 * is saved as a "draft" preference in onStop. setView restores it unless setCacheContent supplied
 * text first. onActivityCreated must run initView before setView, because setView uses the views
 * and the TextWatcher that these steps create.
 */
package com.midero.homeschool.cls.fragment;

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
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.EditTextListenerKeyBack;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 限制输入字数的输入框控件
 */
public class InputFragment extends BaseFragment implements View.OnClickListener{

	private final String TAG = this.getClass().getSimpleName();
	private EditTextListenerKeyBack mEtInputContent;
	private TextView mTextNumberOverView;

	/**
	 * Limit in weighted units from calculateLength, not in chars: 400 ASCII chars or 200 other
	 * chars fit exactly.
	 */
	private final int MAX_INPUT_SIZE = 200;
	private Button mSendButton;
	private View.OnClickListener mListener;
	/**
	 * Starts in NONE_STATE, and in that state onClick ignores the send button, so sending needs a
	 * switch to another state first.
	 */
	private InputState mCurrentState = InputState.NONE_STATE;
	private TextWatcher mTextWatcher = null;

	private Animation animationEnter = null;
	private Animation animationExit = null;
	private OnInputStateChangeListener mInputStateListener;

	private InputFragmentListener mInputFragmentListener;
	/**
	 * Screen Y of the root view, written on a background thread by getInputViewPosition; it stays
	 * 0 until the first measurement, and keeps its old value if the view is null then.
	 */
	public int inputViewY = 0;

	/**
	 * Wins over the stored draft only if set before setView runs, which happens in
	 * onActivityCreated.
	 */
	private String cacheContent;

	/**
	 * Changes only the stored state; unlike switchInputState it leaves focus, hint, keyboard and
	 * the state listener untouched.
	 */
	public void setCurrentState(InputState state) {
		mCurrentState = state;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置输入状态改变时的监听
	 */
	public void setOnInputStateChangeListener(
			OnInputStateChangeListener listener) {
		mInputStateListener = listener;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_input, null);
		
		initView();
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
		// setView relies on the views found by initView and attaches the watcher it builds, so it
		// has to run after it.
		setView();
		
	}

	protected void initView() {
		
		this.mEtInputContent = (EditTextListenerKeyBack) mRootView.findViewById(R.id.et_input_content);
		this.mTextNumberOverView = (TextView) mRootView.findViewById(R.id.text_number_over_view);
		
		setInputHintView(this.getString(R.string.input_comment_hint_str));

	}
	
	@SuppressLint("NewApi")
	protected void setView() {
		// Must run before addTextChangedListener below, or a null watcher would be attached.
		initTextWatch();
		
		mSendButton = (Button) mRootView.findViewById(R.id.layout_send);
		mSendButton.setOnClickListener(this);
		mEtInputContent.setHintTextColor(getActivity().getResources().getColor(R.color.bg_font_sys_hint));

		mEtInputContent.setOnkeybackEventLisener(new EditTextListenerKeyBack.IEditTextBackListener() {
			@Override
			public void onKeyBack() {
				// After the back key, waits 400 ms and drops to NONE_STATE only if the activity is
				// still alive and not finishing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null && !getActivity().isFinishing())
							switchInputState(InputState.NONE_STATE);
					}
				}, 400);
			}
		});

		mEtInputContent.addTextChangedListener(mTextWatcher);
		mEtInputContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only ACTION_DOWN enters COMMEND_STATE; returning false lets the EditText still
				// take focus and place the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switchInputState(InputState.COMMEND_STATE);
				}
				return false;
			}
		});
		
		// 填充缓存
		if (!StringUtil.isNullOrEmpty(cacheContent)) {
			mEtInputContent.setText(cacheContent);
		} else {
			// The draft that onStop stored under "draft" is put back into the box when there is no cached content.
			mEtInputContent.setText(PreferenceUtil.getString(mActivity, "draft"));
		}
	}

	public void switchInputState(InputState inputState) {
		// Does nothing when the fragment is not added. NONE_STATE clears focus and hides the
		// keyboard; COMMEND_STATE shows the keyboard and measures the position. Other states are
		// only stored, but the listener hears about every state.
		if (isAdded()) {
			mCurrentState = inputState;
			if(inputState.equals(InputState.NONE_STATE)){
				setInputHintView(this.getString(R.string.input_comment_hint_str));
	
				mEtInputContent.clearFocus();
				ScreenUtil.input_method_hide_ex(getActivity());
			}else if(InputState.COMMEND_STATE.equals(inputState)){
				
				setInputHintView(this.getString(R.string.input_comment_hint_str));
	
				ScreenUtil.input_method_show(getActivity(), mEtInputContent);
				
				getInputViewPosition();
			}
			if (mInputStateListener != null) {
				mInputStateListener.onChange(mCurrentState);
			}
		}
	}
	

	public InputState getCurrentInputState() {
		return mCurrentState;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_send:
			// Sends only when the weighted count is within 200, a listener is set and the state is
			// not NONE_STATE.
			if (getInputCount() <= MAX_INPUT_SIZE && mListener != null && mCurrentState != InputState.NONE_STATE) {
				mListener.onClick(v);
			}
			break;
		}
	}

	public String getInputContent() {
		// 消除回车的字符
		return mEtInputContent.getText().toString().replaceAll("\n", "");
	}
	
	public void setCacheContent(String content) {
		cacheContent = content;
	}

	public void setInputContent(String content) {
		mEtInputContent.setText(content);
	}
	
	public void setInputHintView(CharSequence hint){
		mEtInputContent.setHint(hint);
	}
	
	/**
	 * Returns the inflated root, which getInputViewPosition measures.
	 */
	public View getView() {
		
		return mRootView;
		
	}

	/**
	 * In switchInputState only NONE_STATE and COMMEND_STATE change the keyboard; the other
	 * constants are just stored.
	 */
	public enum InputState {
		//默认的不可点击
		NONE_STATE,
		//选择作业标签
		HOMEWORK_STATE,
		//选择文本标签
		TEXT_STATE,
		//输入内容状态
		InputState,
		//点击评论状态、或者回复时的状态
		COMMEND_STATE;
	}

	private void initTextWatch() {
		mTextWatcher = new TextWatcher() { 
			private int editStart;
			private int editEnd; 

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
				
				editStart = mEtInputContent.getSelectionStart(); 
				editEnd = mEtInputContent.getSelectionEnd();
				// The watcher is detached around setSelection so that resetting the cursor cannot
				// re-enter afterTextChanged.
				mEtInputContent.removeTextChangedListener(mTextWatcher);
				mEtInputContent.setSelection(editStart);
				mEtInputContent.addTextChangedListener(mTextWatcher);
				
				setLeftCount();
			}
		}; 
	}
	
	// ASCII 字符算半个字，其余算一个字
	private int calculateLength(CharSequence c) {
		// Chars with value 1 to 126 add 0.5 and every other char adds 1; the sum is rounded half
		// up, so "abc" gives 1.5 → 2 and "ab你" gives 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return (int) Math.round(len);
	}

	private void setLeftCount() {
		int mInputCount = getInputCount();
		// Example: 401 ASCII chars weigh 200.5 → 201, so the counter shows "-1" and send is
		// disabled.
		if (mInputCount > MAX_INPUT_SIZE) {
			mTextNumberOverView.setVisibility(View.VISIBLE);
			mTextNumberOverView.setText(String.valueOf(MAX_INPUT_SIZE
					- mInputCount));
			if (mSendButton.isEnabled()) {
				mSendButton.setEnabled(false);
			}
		} else {
			if(!mSendButton.isEnabled()){
				mSendButton.setEnabled(true);
			}
			mTextNumberOverView.setVisibility(View.GONE);
		}
	}
	
	private int getInputCount() {
		return calculateLength(mEtInputContent.getText().toString());
	}


	// 回调接口 输入框在屏幕中的位置改变时
	public interface InputFragmentListener {
		void onInputPositionChanged(int y);
	}

	// 回调接口 当输入框输入状态改变时，改变键盘
	public interface OnInputStateChangeListener {
		void onChange(InputState currentState);
	}

	public void setInputFragmentListener(InputFragmentListener listener) {
		mInputFragmentListener = listener;
	}

	/**
	 * 获取控件在界面中的位置
	 */
	public void getInputViewPosition() {
		// On a new thread, pauses 400 ms and then reads the root view's screen Y into inputViewY.
		// It delivers that value to the listener on the main thread, or the previous value if the
		// view is null.
		Observable.just("").flatMap(new Func1<String, Observable<Integer>>() {

			@Override
			public Observable<Integer> call(String s) {

				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int[] location = new int[2];

				View view = InputFragment.this.getView() ;
				if(view != null ){

					view.getLocationOnScreen(location);
					inputViewY = location[1] ;
				}

				return Observable.just(inputViewY);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {

			@Override
			public void call(Integer y) {

				if(mInputFragmentListener != null){
					mInputFragmentListener.onInputPositionChanged(y);
				}
			}
		});

	}
	
	/**
	 * 保存草稿
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i("保存草稿。。。。");
		// Overwrites any earlier draft on every stop, an empty text included.
		String content = mEtInputContent.getText().toString();
		PreferenceUtil.putString(mActivity, "draft", content);
		
	}

}
