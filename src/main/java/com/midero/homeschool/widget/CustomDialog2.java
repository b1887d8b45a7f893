/*
 * Builds and shows a styled confirmation dialog with one or two buttons from a fixed layout. Each
 * static show method first checks that the activity is still alive. It then fills a Builder with
 * title, message, button texts and listeners, and calls create() to inflate and wire the layout.
 * Some variants then restyle the positive button before showing the dialog. A button click always
 * dismisses the dialog before passing the matching DialogInterface button constant to the caller's
 * listener.
 */
package com.midero.homeschool.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog2(Context context) {
		super(context);
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 * @param negativeListener
	 * @param isLightBlue
	 */
	public static void showCommonYesAndNoDialog(final Activity act, int title,
			int message, int positiveTxt, int negativeTxt,
			final OnClickListener positiveListener,
			final OnClickListener negativeListener, boolean isLightBlue) {
		// A null or finishing activity makes the whole call a no-op, so no dialog appears and no
		// listener is ever called.
		if (act == null || act.isFinishing())
			return;
		Builder builder = new CustomDialog2.Builder(act);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTxt, positiveListener);
		builder.setNegativeButton(negativeTxt, negativeListener);
		// create() has to run before getBtnPositive(), because the Builder only assigns its button
		// references while inflating the layout; before that they are null.
		final CustomDialog2 dialog = builder.create();
		// true picks the light blue selector and false the light orange one; only the positive
		// button is restyled, while the negative keeps the layout's background.
		int bgSelector = isLightBlue ? R.drawable.btn_selector_light_blue
				: R.drawable.btn_selector_light_orange;
		TextView btnPositive = builder.getBtnPositive();
		btnPositive.setBackgroundResource(bgSelector);
		// Outside taps do not close the dialog, so it can only end through a button or a back-key
		// cancel.
		dialog.setCanceledOnTouchOutside(false);
		// A back-key cancel is reported to the negative listener as BUTTON_NEGATIVE, so callers
		// handle one outcome for both. Clicking the negative button calls dismiss(), not cancel(),
		// so the listener is not called twice.
		if (negativeListener != null) {
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					//dialog被取消（返回键）时也触发取消按钮的回调
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
		}
		dialog.show();
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static void showCommonYesAndNoDialog(Activity act, int title,
			int message, int positiveTxt, int negativeTxt,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		// Defaults to the light blue positive button.
		showCommonYesAndNoDialog(act, title, message, positiveTxt, negativeTxt,
				positiveListener, negativeListener, true);
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 */
	public static void showCommonYesAndNoDialog(Activity act, int title,
			int message, int positiveTxt, int negativeTxt,
			OnClickListener positiveListener) {
		// A null negative listener means the negative button only closes the dialog, and the back
		// key cancels it with no callback.
		showCommonYesAndNoDialog(act, title, message, positiveTxt, negativeTxt,
				positiveListener, null);
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 * @param negativeListener
	 * @param isLightBlue
	 */
	public static void showCommonYesAndNoDialog(final Activity act,
			String title, String message, String positiveTxt,
			String negativeTxt, final OnClickListener positiveListener,
			final OnClickListener negativeListener, boolean isLightBlue) {
		// Same flow as the resource-id variant, except that the texts are used exactly as passed,
		// with no resource lookup.
		if (act == null || act.isFinishing())
			return;
		Builder builder = new CustomDialog2.Builder(act);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTxt, positiveListener);
		builder.setNegativeButton(negativeTxt, negativeListener);
		final CustomDialog2 dialog = builder.create();
		int bgSelector = isLightBlue ? R.drawable.btn_selector_light_blue
				: R.drawable.btn_selector_light_orange;
		TextView btnPositive = builder.getBtnPositive();
		btnPositive.setBackgroundResource(bgSelector);
		dialog.setCanceledOnTouchOutside(false);
		if (negativeListener != null) {
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					//dialog被取消（返回键）时也触发取消按钮的回调
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
		}
		dialog.show();
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static void showCommonYesAndNoDialog(Activity act, String title,
			String message, String positiveTxt, String negativeTxt,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		// Defaults to the light blue positive button.
		showCommonYesAndNoDialog(act, title, message, positiveTxt, negativeTxt,
				positiveListener, negativeListener, true);
	}

	/**
	 * 弹出通常的Dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param positiveListener
	 */
	public static void showCommonYesAndNoDialog(Activity act, String title,
			String message, String positiveTxt, String negativeTxt,
			OnClickListener positiveListener) {
		// A null negative listener leaves both the negative button and the back key without a
		// callback.
		showCommonYesAndNoDialog(act, title, message, positiveTxt, negativeTxt,
				positiveListener, null);
	}

	/**
	 * 显示公共信息dialog
	 * 
	 * @param act
	 * @param tiltleID
	 *            标题，-1 表示不设置标题
	 * @param messageID
	 *            信息
	 * @param negativeTxt
	 *            按键文字
	 * @param negativeListener
	 *            按键点击
	 */
	public static void showCommonYesDialog(Activity act, int tiltleID,
			int messageID, int negativeTxt,
			OnClickListener negativeListener) {
		if (act == null || act.isFinishing())
			return;
		Builder builder = new CustomDialog2.Builder(act);
		// -1 leaves the title unset, so create() sets a null title and the title view shows no
		// text.
		if (tiltleID != -1) {
			builder.setTitle(tiltleID);
		}
		builder.setMessage(messageID);
		// The single button is the negative one. The positive text stays null, so create() hides
		// the positive button. No cancel listener is added, so the back key closes the dialog
		// without calling negativeListener.
		builder.setNegativeButton(negativeTxt, negativeListener);
		final CustomDialog2 dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 显示公共信息dialog
	 * 
	 * @param act
	 * @param title
	 * @param message
	 * @param negativeTxt
	 * @param negativeListener
	 */
	public static void showCommonYesDialog(Activity act, String title,
			String message, String negativeTxt,
			OnClickListener negativeListener) {
		if (act == null || act.isFinishing())
			return;
		Builder builder = new CustomDialog2.Builder(act);
		// A null title is not skipped here; it simply leaves the title view empty.
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(negativeTxt, negativeListener);
		CustomDialog2 dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Collects texts, listeners and an optional content view; every setter returns this so calls
	 * can be chained. A button whose text stays null is hidden by create().
	 */
	public static class Builder {

		private OnClickListener positiveButtonClickListener;

		private OnClickListener negativeButtonClickListener;

		private String message;

		private String title;

		private String positiveButtonText;

		private String negativeButtonText;

		private View contentView;

		private Context context;

		/**
		 * Assigned only inside create() and replaced on each call, so it refers to the button of
		 * the most recently created dialog.
		 */
		private TextView btnPositive;

		private TextView btnNegative;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// Resource ids are resolved at once with the Builder's context, and the returned
			// CharSequence is cast to String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public TextView getBtnPositive() {
			return btnPositive;
		}

		public TextView getBtnNegative() {
			return btnNegative;
		}

		/**
		 * Each call inflates a fresh layout and builds a new dialog styled with R.style.Dialog,
		 * using whatever texts and listeners were set before the call.
		 */
		public CustomDialog2 create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog2 dialog = new CustomDialog2(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_layout2, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Set after the content is added, this makes the window span the full screen width
			// while its height follows the content.
			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// set the confirm button
			btnPositive = (TextView) layout.findViewById(R.id.btn_positive);
			btnNegative = (TextView) layout.findViewById(R.id.btn_negative);
			LinearLayout llContent = (LinearLayout) layout
					.findViewById(R.id.ll_content);

			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
			TextView tvMessage = (TextView) layout
					.findViewById(R.id.tv_message);
			tvTitle.setText(title);
			if (positiveButtonText != null) {
				btnPositive.setText(positiveButtonText);
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog does not stack it on this one.
				btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				btnPositive.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				btnNegative
						.setText(negativeButtonText);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				btnNegative.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				tvMessage.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				llContent.removeAllViews();
				llContent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
