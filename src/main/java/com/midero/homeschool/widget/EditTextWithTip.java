/*
 * Text field with an error icon and a popup tip. The caller stores an error with setErro, then
 * check shows the icon and reports whether an error exists. When the field gains focus and an
 * error is set, showTips opens the TipWindow anchored to the icon and notifies
 * OnTipsShowingListener. Any edit hides the icon and the tip and then forwards the text to
 * EditTextChangedListener. The stored error is not cleared by typing and remains until setErro is
 * called again.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.util.common.StringUtil;

public class EditTextWithTip extends RelativeLayout {

	private EditText mEtContent;
	private ImageView mIvNotice;
	private String mErro;
	private TipWindow mTipWindow;
	private OnTipsShowingListener mListener;
	private Context mContext;
	private EditTextChangedListener mChangedListener;

	public EditTextWithTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.EditTextWithTip);
		// Index 0 of R.styleable.EditTextWithTip holds the hint; both constructors read it the
		// same way.
		String hint = array.getString(0);
		array.recycle();
		init(context, hint);
	}

	public EditTextWithTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.EditTextWithTip);
		String hint = array.getString(0);
		array.recycle();
		init(context, hint);
	}

	public void init(Context context, String hint) {
		this.mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_edittext_with_tip, this, true);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mEtContent.setHint(hint);
		mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The tip opens only when focus is gained, so a field that already has focus
					// when the error is set shows it only after focus leaves and returns.
					if (!StringUtil.isNullOrEmpty(mErro)) {
						showTips();
					}
				}
			}
		});
		mEtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
				// while typing.
				mIvNotice.setVisibility(View.INVISIBLE);
				mTipWindow.dismiss();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mChangedListener != null) {
					mChangedListener.edittextChanged(s);
				}
			}
		});
		// These are assigned after the listeners are registered; the watchers only read them on
		// later user events, by which time both are set.
		mIvNotice = (ImageView) findViewById(R.id.iv_notice);
		mTipWindow = new TipWindow(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void setOnTipsShowingListener(OnTipsShowingListener listener) {
		this.mListener = listener;
	}

	public void setErro(String erro) {
		// Only stores the text; nothing is displayed until check or a focus change. Null or empty
		// means no error.
		mErro = erro;
	}

	/**
	 * 有错误信息时显示提示图标
	 * 
	 * @return 0当前无错误，1当前有错
	 */
	public int check() {
		// With no error this returns 0 but leaves the icon as it is; it is hidden only by the next
		// text change.
		if (!TextUtils.isEmpty(mErro)) {
			mIvNotice.setVisibility(VISIBLE);
			return 1;
		}
		return 0;
	}

	public void hideTips(){
		mTipWindow.dismiss();
	}
	
	/**
	 * 
	 * android:inputType="text" android:inputType="numberPassword"
	 * android:inputType="textEmailAddress" inputType
	 * 
	 * @param type
	 */
	public void setInputType(int type) {
		mEtContent.setInputType(type);
	}

	public void showTips() {
		// The popup is anchored to the notice icon and shows whatever mErro currently holds.
		mTipWindow.show(mIvNotice, mErro);
		if (mListener != null) {
			mListener.onShowing();
		}
	}

	public String getText() {
		return mEtContent.getText().toString();
	}
	
	public EditText getEditText() {
		return mEtContent;
	}

	public void setEditextChangedListener(EditTextChangedListener listener) {
		this.mChangedListener = listener;
	}
	
	/**
	 * 设置可输入的最大长度
	 * @param length
	 */
	public void setMaxLength(int length){
	    // Replaces every existing input filter with a single length filter.
	    mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public interface OnTipsShowingListener {
		public void onShowing();
	}

	public interface EditTextChangedListener {
		public void edittextChanged(Editable editable);
	}
}
