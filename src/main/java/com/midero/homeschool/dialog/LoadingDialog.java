/*
 * Builds and shows a waiting dialog in one call. show creates it with R.style.DialogStyle, stacks
 * an optional title, a spinner and a message in a centred vertical column, makes it
 * non-cancellable, shows it and returns it so the caller can dismiss it later.
 */
package com.midero.homeschool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * A waiting dialog: a spinner and a message (the title is shown above it when given).
 */
public class LoadingDialog extends Dialog {

	/**
	 * Private, so show is the only way to get an instance.
	 */
	private LoadingDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	public static LoadingDialog show(Context context, CharSequence title, CharSequence message) {
		LoadingDialog dialog = new LoadingDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// A null or empty title adds no view, leaving the spinner at the top.
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			layout.addView(titleView);
		}
		layout.addView(new ProgressBar(context));
		TextView messageView = new TextView(context);
		messageView.setText(message);
		layout.addView(messageView);
		dialog.setContentView(layout);
		// Neither the back key nor an outside tap closes it; only dismiss on the returned dialog
		// does.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
