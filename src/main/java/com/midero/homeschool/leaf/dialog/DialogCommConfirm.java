/*
 * Generic confirm dialog built from a title, a message and a callback passed to the constructor.
 * onCreate inflates the layout, sets both texts and forwards OK and cancel clicks to the callback
 * along with this dialog. The dialog does not dismiss itself on either click, so the callback must
 * close it. In single-button mode the OK button is hidden and the cancel button is relabelled with
 * the ok string.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.R;

public class DialogCommConfirm extends Dialog{
	private String mTitile;
	private String mContent;
	private IDialogCommConfirmCB mDialogCommConfirmCB;
	private boolean m_bIsSingleBtn =false;
	public DialogCommConfirm(Context context,String titile,String content,IDialogCommConfirmCB ocb,boolean bIsSingleBtn) {
		super(context, R.style.DialogTheme_fadein_fadeout);

		mTitile = titile;
		mContent = content;
		mDialogCommConfirmCB = ocb;
		m_bIsSingleBtn = bIsSingleBtn;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comm_confirm);
		((TextView)findViewById(R.id.tab_setting_titile)).setText(mTitile);
		((TextView)findViewById(R.id.text_content)).setText(mContent);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called with no null check, so the callback given to the constructor must not be
				// null.
				mDialogCommConfirmCB.ok(DialogCommConfirm.this);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogCommConfirmCB.cancel(DialogCommConfirm.this);
			}
		});
		// The remaining visible button still reports through cancel(), so callbacks receive
		// single-button confirmations there.
		if(m_bIsSingleBtn)
		{
			findViewById(R.id.ok).setVisibility(View.GONE);
			((Button)findViewById(R.id.cancel)).setText(R.string.ok);
		}
	}

	
	public interface IDialogCommConfirmCB{
		void ok(Dialog dlg);
		void cancel(Dialog dlg);
	}
}
