/*
 * Shows a titled dialog with one text field and OK/Cancel buttons, and hands the entered text to
 * an OnInputListener. The constructor inflates the layout, fills in the title, text and hint, and
 * wires both buttons to onClick. show() then installs that same wired view at four fifths of the
 * screen width. OK passes only text that is not blank; Cancel just closes.
 */
package com.midero.homeschool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.R;

/**
 * 输入框对话框
 */
public class InputDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Kept so show() can reach the window service and read the display size.
     */
    private Context mContext = null;
    /**
     * The inflated view whose buttons have this dialog as their click listener; show() installs
     * this one as the content.
     */
    private View mContentView = null;
    private TextView mTitleTV = null;
    private EditText mInputEdit = null;

    /**
     * May be null; onClick then closes on OK without reporting the text.
     */
    private OnInputListener mInputListener = null;

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param title       标题
     * @param inputTxt    输入内容
     * @param inputHint   提示
     * @param inputListener 输入监听
     */
    public InputDialog(Context context, String title, String inputTxt, String inputHint,
                       OnInputListener inputListener) {
        super(context, R.style.DialogStyle);
        mContext = context;
        mInputListener = inputListener;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // No parent is given, so the root's layout params are not applied here; show() supplies
        // its own params.
        mContentView = inflater.inflate(R.layout.dialog_input, null);
        mTitleTV = (TextView) (mContentView.findViewById(R.id.title_tv));
        mTitleTV.setText(title);
        mInputEdit = (EditText) mContentView.findViewById(R.id.edit);
        mInputEdit.setText(inputTxt);
        mInputEdit.setHint(inputHint);
        mContentView.findViewById(R.id.ok_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        // This second, separately inflated copy has no click listeners; show() replaces it with
        // mContentView.
        setView(inflater.inflate(R.layout.dialog_input, null));
    }

    /**
     * 返回输入框
     */
    public EditText getInputEdit() {
        return mInputEdit;
    }

    /**
     * 返回输入文本
     */
    public String getInputText() {
        // Reads the field live, so the result reflects any edits made after construction.
        return mInputEdit.getEditableText().toString();
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // The content is set after super.show() so the width override applies to the window shown.
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the screen in pixels, e.g. a 1080 px wide display gives 1080 * 4 / 5 =
        // 864 px; height follows the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mContentView, params);
        setCancelable(true);
    }

    /**
     * 隐藏对话框
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                String strInputText = getInputText();
                // The trim check rejects whitespace-only input, e.g. "   " shows the toast and
                // keeps the dialog open.
                if (strInputText == null || strInputText.isEmpty() || strInputText.trim().isEmpty()) {
                    Toast.makeText(getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (mInputListener != null) {
                        // Calls getInputText() again rather than reusing the checked value, so the
                        // listener gets the untrimmed text.
                        mInputListener.onInput(getInputText());
                    }
                    dismiss();
                }
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     * 输入回调接口
     */
    public interface OnInputListener {
        /**
         * 当输入完成的时候回调
         *
         * @param inputText 输入的文本
         */
        public void onInput(String inputText);
    }
}
