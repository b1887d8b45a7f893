/*
 * A full-screen dialog for writing a comment of at most 200 characters, handed back through
 * OptListener.onCommentReturn when the complete button is tapped. onTextChanged enables the
 * complete button only while there is text and shows how many characters are left. Closing with
 * the close icon or the back key while text is present first asks for confirmation through
 * CustomDialog2. submitContent calls optListener directly, so the caller sets it with
 * setOptListener before the dialog can be completed.
 */
package com.midero.homeschool.cls.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

public class CommentCustomFragment extends DialogFragment {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_content_count)
    TextView tv_content_count;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_complete)
    TextView tv_complete;

    /**
     * Receives the comment exactly as typed, with no trimming applied.
     */
    private OptListener optListener;

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    public interface OptListener{
        void onCommentReturn(String content);
    }

    /**
     * Binding happens here so that onStart can use et_content.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_custom, container, false);
        ButterKnife.bind(this, view);
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Styling is applied in onStart, once the dialog window exists, so these attributes
        // replace the default dialog size and background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT in both directions, together with the white background, turns the dialog
        // into a full-screen page.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The soft keyboard is opened for the content field every time the dialog starts.
        ScreenUtil.showSoftInput(et_content);

        // With text present, the back key is consumed on both down and up so the dialog is not
        // cancelled, and the warning is shown only on ACTION_DOWN so it appears once. With no text
        // the listener returns false and back cancels the dialog as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && et_content.getText().length() > 0){
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        showExitWarring();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Remaining count is 200 minus the current length: 150 characters show "50" and 205 show "-5".
     * The limit itself is enforced in submitContent, not here.
     */
    @OnTextChanged(R.id.et_content)
    public void onTextChanged(){
        String content = et_content.getText().toString();
        tv_complete.setEnabled(content.length() > 0);
        tv_content_count.setText((200 - content.length()) + "");
    }

    /**
     * The close icon asks for confirmation only when there is text; with an empty field it
     * dismisses at once.
     */
    @OnClick({R.id.tv_complete, R.id.iv_close})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_close:
                if(et_content.getText().length() > 0){
                    showExitWarring();
                }else{
                    dismiss();
                }
                break;
            case R.id.tv_complete:
                submitContent();
                break;
        }
    }

    private void submitContent(){
        // Despite its name, trim holds the untrimmed text. Whitespace-only input is rejected by
        // the trimmed check, but the text passed on keeps its spaces.
        String trim = et_content.getText().toString();
        if(StringUtil.isNullOrEmpty(trim.trim())){
            ToastHelper.showToast(getActivity(), "还没写点评哦");
            return;
        }
        // The length is measured on the untrimmed text, so 200 characters pass and 201 are
        // rejected with a toast.
        if(trim.length()>200){
            ToastHelper.showToast(getActivity(), "不能超出200字");
            return;
        }

        // The listener runs before dismiss, while the dialog is still attached.
        optListener.onCommentReturn(trim);

        dismiss();
    }

    private void showExitWarring(){
        // Only the positive button gets a listener, and it dismisses this dialog fragment,
        // throwing away the typed text.
        CustomDialog2.showCommonYesAndNoDialog(getActivity(), R.string.out_edit, R.string.out_edit_warring, R.string.out, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        }, null, false);
    }
}
