/*
 * Hosts a message input bar: an edit box with a length cap, a send button, a menu toggle and a
 * send-message panel, and it tracks which input mode is active. onActivityCreated runs initView
 * and then setView, which bind the views, build the text watcher and restore any cached text.
 * switchInputState moves between modes by showing or hiding the panel, menu and soft keyboard and
 * changing the length cap, then notifies the state listener. Clicks on the send button and on the
 * panel entries are passed on to the listener set with setOnClickListener.
 */
package com.midero.homeschool.message.view;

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
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.EditTextListenerKeyBack;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class InputFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Length cap measured in calculateLength units, where ASCII counts half. switchInputState sets
	 * it to 200 for text mode and 70 for comment mode; homework mode keeps the previous value.
	 */
	private int MAX_COUNT = 200;
	/**
	 * The remaining-units counter is shown once the remaining units fall to this number or below.
	 */
	private final int LEFT_INPUT_SIZE = 20;

	private ChooseSendMessagePanel mPanel;
	private EditTextListenerKeyBack mEtInputContent;
	private String recentHw;
	private View mView;
	private TextView mInputSize;
	private String cacheContent;
	private InputState mCurrentState = InputState.NONE_STATE;
	private View.OnClickListener mListener;
	private OnInputStateChangeListener mInputStateListener;
	private TextWatcher mTextWatcher = null;
	private Animation animationEnter = null;
	private Animation animationExit = null;
	/**
	 * Stays -1 unless the role constructor is used. Only role 75 sees the input menu and switches
	 * to text mode when the edit box is touched.
	 */
	private int mUserRole = -1;

	public InputFragment() {
		super();
	}

	public InputFragment(int role) {
		super();
		this.mUserRole = role;
	}

	public enum InputState {
		NONE_STATE, HOMEWORK_STATE, TEXT_STATE, InputState, COMMEND_STATE
	}

	public interface OnInputStateChangeListener {
		public void onChange(InputState state);
	}

	/**
	 * Sets the mode without touching any view or notifying the listener. If it is set to
	 * HOMEWORK_STATE before setView runs, the panel is shown at start.
	 */
	public void setCurrentState(InputState state) {
		mCurrentState = state;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void setOnInputStateChangeListener(OnInputStateChangeListener listener) {
		mInputStateListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewParent = inflater.inflate(R.layout.fragment_h2_input, null);
		animationEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.view_enter_anim);
		animationExit = AnimationUtils.loadAnimation(getActivity(), R.anim.view_exit_anim);
		return mViewParent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setView();
	}

	@Override
	protected void initView() {
		mEtInputContent = (EditTextListenerKeyBack) mViewParent.findViewById(R.id.et_input_content);
		mPanel = (ChooseSendMessagePanel) mViewParent.findViewById(R.id.input_panel);
		mView = mViewParent.findViewById(R.id.layout_input_menu);
		mInputSize = (TextView) mViewParent.findViewById(R.id.input_word_size);
		mInputSize.setVisibility(View.GONE);
		// only role 75 gets the input menu
		if (mUserRole == 75) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void setView() {
		// Must run first, because it creates mTextWatcher, which stays null until then and is
		// registered further down.
		initTextWatch();
		mPanel.initUI(getActivity(), this, this, this, this);
		if (mCurrentState == InputState.HOMEWORK_STATE) {
			mPanel.setVisibility(View.VISIBLE);
		}
		mViewParent.findViewById(R.id.layout_input_menu).setOnClickListener(this);
		mViewParent.findViewById(R.id.layout_send).setOnClickListener(this);
		mEtInputContent.setHintTextColor(getActivity().getResources().getColor(R.color.text_hint_gray));
		mEtInputContent.setOnkeybackEventLisener(new EditTextListenerKeyBack.IEditTextBackListener() {

			@Override
			public void onKeyBack() {
				// The Handler binds to the looper of the thread that delivers the key event. After
				// 400 ms the panel is hidden and the mode reset, unless the activity is gone or
				// finishing by then.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						mPanel.setVisibility(View.GONE);
						switchInputState(InputState.NONE_STATE);
					}
				}, 400);
			}
		});
		mEtInputContent.addTextChangedListener(mTextWatcher);
		mEtInputContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && !InputState.COMMEND_STATE.equals(mCurrentState)) {
					if (mUserRole == 75) {
						switchInputState(InputState.TEXT_STATE);
					}
				}
				// Returning false lets the edit box still handle the touch, so it gets focus and a
				// cursor as usual.
				return false;
			}
		});
		// The text is set after the watcher is added, so cached text is trimmed to the cap and the
		// counter is updated.
		mEtInputContent.setText(cacheContent);

		mPanel.setRecentHomework("");
	}

	@Override
	protected void initData() {
	}

	public void switchInputState(InputState state) {
		mCurrentState = state;
		if (mCurrentState == InputState.NONE_STATE) {
			// In none mode the menu stays visible only for role 75, and the hint is cleared.
			hideHomeworkInputView(mUserRole != 75);
			setInputHintView("");
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_hide_ex(getActivity());

		}

		if (state.equals(InputState.TEXT_STATE)) {
			MAX_COUNT = 200;
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_show(getActivity(), mEtInputContent);
		} else if (state.equals(InputState.HOMEWORK_STATE)) {
			ScreenUtil.input_method_hide_ex(getActivity());
			mPanel.setVisibility(View.VISIBLE);
		} else if (state.equals(InputState.NONE_STATE)) {
			mPanel.setVisibility(View.GONE);
			ScreenUtil.input_method_hide_ex(getActivity());
		} else if (InputState.COMMEND_STATE.equals(state)) {
			// Comment mode lowers the cap to 70 units, hides the menu and prefixes the hint. Text
			// already in the box is trimmed only on its next change.
			MAX_COUNT = 70;
			mPanel.setVisibility(View.GONE);
			hideHomeworkInputView(true);
			setInputHintView(getString(R.string.comment_msg) + "：");
			ScreenUtil.input_method_show(getActivity(), mEtInputContent);
		}

		// The listener receives the new mode after all view changes on every call, including a
		// switch to the mode that is already active.
		if (mInputStateListener != null) {
			mInputStateListener.onChange(mCurrentState);
		}
	}

	public InputState getCurrentInputState() {
		return mCurrentState;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_input_menu:
			// The menu button toggles between homework mode and none mode. An analytics event is
			// logged only when the panel is opened.
			if (mCurrentState == InputState.HOMEWORK_STATE) {
				switchInputState(InputState.NONE_STATE);
			} else {
				switchInputState(InputState.HOMEWORK_STATE);
				MobclickAgent.onEvent(getActivity(), "class_messages_show_panel");
			}
			break;
		// Send and each panel entry are handed to the outside listener unchanged, and are ignored
		// when no listener is set.
		case R.id.layout_send:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;
		case R.id.layout_recent_homework:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;

		case R.id.layout_publish_homework:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;

		case R.id.layout_publish_picture:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;
		case R.id.layout_publish_notify:
			if (mListener != null) {
				mListener.onClick(v);
			}
			break;

		default:
			break;
		}
	}

	public void setCacheContent(String content) {
		cacheContent = content;
	}

	public void setInputContent(String content) {
		mEtInputContent.setText(content);
	}

	public void setHomework(String homework) {
		recentHw = homework;
	}

	public String getInputContent() {
		// Line breaks are removed, so multi-line input comes back as a single line.
		return mEtInputContent.getText().toString().replaceAll("\n", "");
	}

	public void setInputHintView(String hint) {
		mEtInputContent.setHint(hint);
	}

	@Override
	public View getView() {
		// Returns the input menu view, not the inflated root held in mViewParent.
		return mView;
	}

	private void initTextWatch() {
		mTextWatcher = new TextWatcher() {
			private int editStart;
			private int editEnd;

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mEtInputContent.getSelectionStart();
				editEnd = mEtInputContent.getSelectionEnd();

				// The watcher is detached while trimming, because each delete would otherwise call
				// afterTextChanged again from inside itself.
				mEtInputContent.removeTextChangedListener(mTextWatcher);

				// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
				// 因为是中英混合，单个字符而言，calculateLength函数都会返回1
				while (calculateLength(s.toString()) > MAX_COUNT) {
					// Nothing is left before the cursor (setText leaves it at 0), so the rest is cut
					// from the end.
					if (editStart <= 0) {
						editStart = editEnd = s.length();
					}
					// Each pass removes the character before the cursor and moves the cursor left.
					// For example, with the cap at 70 and 143 ASCII characters (71.5, rounded to
					// 72), three characters are removed: 71 and 70.5 (rounded to 71) still exceed
					// the cap, and 70 does not.
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}

				mEtInputContent.setSelection(editStart);

				mEtInputContent.addTextChangedListener(mTextWatcher);

				setLeftCount();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		};
	}

	/**
	 * 计算分享内容的长度
	 */
	private int calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count half and all others count one, and the sum is
		// rounded half up. For example, "ab" plus one Chinese character gives 0.5 + 0.5 + 1 = 2,
		// and "abc" gives 1.5, rounded to 2.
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
		// For example, with the cap at 200 and 185 units typed, 15 remain, which is at or below
		// 20, so the counter shows 15. At 170 units, 30 remain and the counter is hidden.
		int size = MAX_COUNT - getInputCount();
		if (size <= LEFT_INPUT_SIZE) {
			mInputSize.setVisibility(View.VISIBLE);
			mInputSize.setText(String.valueOf(MAX_COUNT - getInputCount()));
		} else if (size > LEFT_INPUT_SIZE) {
			mInputSize.setVisibility(View.GONE);
		}
	}

	private int getInputCount() {
		return calculateLength(mEtInputContent.getText().toString());
	}

	public void hideHomeworkInputView(boolean flag) {
		if (flag) {
			mView.setVisibility(View.GONE);
		} else {
			mView.setVisibility(View.VISIBLE);
		}
	}
}
