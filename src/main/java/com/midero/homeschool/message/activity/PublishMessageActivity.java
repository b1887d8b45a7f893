/*
 * Builds a class message from a compose screen, either as free text or as an itemized event list,
 * with an optional attachment and a feedback mode, then sends it. onCreate runs initData, initView
 * and setView in that order, and setView wires every listener and applies the launch entrance
 * code. Typing, list edits and attachment deletions all call refreshTitleButtonStatus, which
 * enables Send and so also decides whether leaving asks for confirmation. On Send,
 * generateClassMsg turns the screen state (mIsFormat, mIsNeedFeedback, the attachment view) into a
 * ClassMsg, which goes both to the event bus and to MessagePublishHandler before the screen
 * closes. Picked attachments live in the shared AttachmentGlobalObject, whose "end" entry is taken
 * out before the picture chooser opens and put back on resume.
 */
package com.midero.homeschool.message.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.activity.BookListFilterActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.media.activity.ChoosePictureActivity;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.EventItemAttachment;
import com.midero.homeschool.message.bean.MessageChoiceBean;
import com.midero.homeschool.message.bean.MessageChoiceBean.MessageChoice;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.message.view.AttachmentAddView;
import com.midero.homeschool.message.view.AttachmentAddView.OnAttachmentDelListener;
import com.midero.homeschool.message.view.ChooseFeedBackDialog;
import com.midero.homeschool.message.view.ChooseMessageToPublishDialog;
import com.midero.homeschool.message.view.InputEventItemListView;
import com.midero.homeschool.message.view.InputEventItemListView.OnInputContentChangeListener;
import com.midero.homeschool.message.view.InputEventItemView;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CommonNoticeConfirmDialog;
import com.midero.homeschool.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * 发布班级同校消息界面
 */
public class PublishMessageActivity extends AHeadCommonBaseActivity implements
		OnClickListener, OnTouchListener {
	/* 班级 */
	private ClassItem mClassItem;
	/* 消息的添加项目、媒体项目等子布局 */
	private InputEventItemListView mLvEvent;
	/**
	 * Plain-text editor. It is visible exactly when the event list is hidden, and onClick uses
	 * that visibility to choose between format and unFormat.
	 */
	private EditText mEtMessageContent;
	private RelativeLayout mLayoutMenuEvent;
	private ImageView mIvEvent;
	private TextView mTvFeedbackType;
	private ImageView mIvFeedbackType;
	private AttachmentAddView mAddAttachmentView;
	/**
	 * Icon of the add-attachment menu item, switched between enabled and disabled drawables
	 * whenever the button's enabled state changes.
	 */
	private ImageView mIvAddAttachment;
	/* 内容根布局 */
	private ResizeLayout mLayoutContent;
	/* 媒体选择器 */
	private ChooseMessageToPublishDialog mChoiceDialog;
	/* 反馈方式选择器 */
	private ChooseFeedBackDialog mFbChoiceDialog;
	/* 底部菜单条里的附件和反馈选择布局 */
	private RelativeLayout mLayoutAddAttachment;
	/**
	 * Feedback menu item, whose background onTouch switches to a pressed look until the feedback
	 * dialog is dismissed.
	 */
	private RelativeLayout mLayoutMenuFb;
	/* 是否是事件格式 */
	private boolean mIsFormat;
	/* 布局变化管理 */
	private LayoutTransition mLayoutTransition;
	/* 消息发布操作对象 */
	private MessagePublishHandler mPublisherHandler;
	/* 退出确认框 */
	private CommonNoticeConfirmDialog mExitEditConfirmDialog;
	/* 是否需要反馈 */
	private int mIsNeedFeedback = 0;
	/* 发布入口 */
	private int mPublishMessageEntrance;
	/* 发送按钮与发布范围TV */
	private TextView mTvSend;
	/**
	 * Shows the publish range, filled in setView from
	 * ClassMessageGlobalObject.curClassParentCount.
	 */
	private TextView mTvPublishTo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_publish_message);
		setTitle(getString(R.string.new_message));
		// initData runs first so that setView can hand mClassItem to the attachment view and act
		// on the entrance code. initView must precede setView, because setView attaches listeners
		// to the views it finds.
		initData();
		initView();
		setView();
	}

	@Override
	public void initView() {
		mLvEvent = (InputEventItemListView) findViewById(R.id.list_event);
		mEtMessageContent = (EditText) findViewById(R.id.et_message_content);
		mLayoutMenuEvent = (RelativeLayout) findViewById(R.id.layout_menu_event_item);
		mIvEvent = (ImageView) findViewById(R.id.iv_event_item);
		mIvFeedbackType = (ImageView) findViewById(R.id.iv_fb_type);
		mTvFeedbackType = (TextView) findViewById(R.id.tv_fb_type);
		mAddAttachmentView = (AttachmentAddView) findViewById(R.id.attachment_view);
		mIvAddAttachment = (ImageView) findViewById(R.id.iv_add_attachment);
		mLayoutAddAttachment = (RelativeLayout) findViewById(R.id.layout_menu_attachment);
		mTvSend = (TextView) findViewById(R.id.tv_menu);
		mTvPublishTo = (TextView) findViewById(R.id.tv_publish_to);
		mLayoutMenuFb = (RelativeLayout) findViewById(R.id.layout_menu_feedback);
		mLayoutContent = (ResizeLayout) findViewById(R.id.layout_content);
		// The dialog gets a list of two entries, picture first and practice book second.
		mChoiceDialog = new ChooseMessageToPublishDialog(this,
				initMessageChoice());
		mFbChoiceDialog = new ChooseFeedBackDialog(this);
		// The transition object is created only from API 11 onward, and initAnim checks the same
		// condition, so on older systems the null field is never touched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 如果版本大于api11则可以创建布局动画管理对象
			mLayoutTransition = new LayoutTransition();
		}
	}

	@Override
	public void initData() {
		initMessageChoice();
		mPublisherHandler = new MessagePublishHandler(getContext());
		// "public_message_entrance" defaults to 1 when absent. initByPublishEntrance treats 1
		// through its default branch, leaving the screen as set up.
		mClassItem = (ClassItem) getIntent().getSerializableExtra(
				"class_item");
		mPublishMessageEntrance = getIntent()
				.getIntExtra(
						"public_message_entrance",
						1);
	}

	@Override
	public void setView() {
		mLayoutMenuEvent.setOnClickListener(this);
		mLayoutMenuFb.setOnClickListener(this);
		mLayoutMenuFb.setOnTouchListener(this);
		findViewById(R.id.layout_close_notice).setOnClickListener(this);
		/* 附件添加选择器 */
		mLayoutAddAttachment.setOnClickListener(this);
		mLayoutAddAttachment.setOnTouchListener(this);
		mChoiceDialog
				.setOnChoiceSelectedListener(new ChooseMessageToPublishDialog.OnChoiceSelectedListener() {

					@Override
					public void onSelect(MessageChoice choice) {
						// The attachment view learns the chosen kind before the picker opens. Both
						// pickers start with request code 0 and carry the class plus a
						// from_add_picture flag.
						mAddAttachmentView.setCurAttachmentType(choice);
						switch (choice) {
						case HW_BOOK:
							Bundle bd = new Bundle();
							bd.putBoolean("from_add_picture",
									true);
							bd.putSerializable("class_item",
									mClassItem);
							ActivityUtil.next(getContext(),
									BookListFilterActivity.class, bd, 0);
							break;
						case PICTURE:
							// The "end" entry is taken out of the shared selection list before the
							// chooser opens. refreshAttachmentView adds it back when this screen
							// resumes.
							AttachmentGlobalObject.mCurSelectPics.remove("end");
							bd = new Bundle();
							bd.putBoolean("from_add_picture",
									true);
							bd.putSerializable("class_item",
									mClassItem);
							ActivityUtil.next(getContext(),
									ChoosePictureActivity.class, bd, 0);

							break;
						default:
							break;
						}
					}
				});
		mChoiceDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Restores the normal background that onTouch replaced with the pressed one.
				mLayoutAddAttachment.setBackgroundResource(R.drawable.circle_with_gray_line_shape);

			}
		});
		/* 反馈方式选择器 */
		mFbChoiceDialog
				.setOnChoiceSelectedListener(new ChooseFeedBackDialog.OnChoiceSelectedListener() {

					@Override
					public void onSelect(int id) {
						// Only the two known layout ids change state: 0 means no feedback and 1
						// means sign feedback. Any other id leaves mIsNeedFeedback and the menu as
						// they were.
						switch (id) {
						case R.id.layout_no_feedback:
							mIsNeedFeedback = 0;
							mIvFeedbackType
									.setImageResource(R.drawable.icon_no_fb_enable);
							mTvFeedbackType
									.setText(getString(R.string.no_need_feedback));
							break;
						case R.id.layout_sign_feedback:
							mIsNeedFeedback = 1;
							mIvFeedbackType
									.setImageResource(R.drawable.icon_sign_fb_enable);
							mTvFeedbackType
									.setText(getString(R.string.sign_feedback));
							break;
						}
					}
				});
		mFbChoiceDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mLayoutMenuFb
						.setBackgroundResource(R.drawable.btn_with_gray_line_shape);

			}
		});
		mExitEditConfirmDialog = new CommonNoticeConfirmDialog(this,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first button only closes the dialog and keeps the draft.
						mExitEditConfirmDialog.dismiss();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The second button discards the shared attachment selection before
						// leaving, so the next compose screen starts empty.
						mExitEditConfirmDialog.dismiss();
						AttachmentGlobalObject.clearPublishData();
						ActivityUtil.goBack(getContext());
					}
				}, getString(R.string.exit_edit));

		/* 设定发送按钮与返回布局 */
		mTvSend.setVisibility(View.VISIBLE);
		mTvSend.setText(getString(R.string.send));
		mTvSend.setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		/* 设置发布范围字样 */
		mTvPublishTo.setText(String.format(getString(R.string.publish_to),
				ClassMessageGlobalObject.curClassParentCount));
		mAddAttachmentView.setClassItem(mClassItem);

		/* 根据软键盘的显示隐藏监听布局大小变化，软键盘显示时隐藏底部菜单，隐藏时再显示 */
		mLayoutContent
				.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(boolean isShowSoft) {
						// ResizeLayout reports whether the soft keyboard is shown. The bottom menu
						// is set INVISIBLE rather than GONE, so it keeps its space, and it comes
						// back once the keyboard hides.
						if (!isShowSoft) {
							if (findViewById(R.id.layout_menu).getVisibility() == View.INVISIBLE) {
								findViewById(R.id.layout_menu).setVisibility(
										View.VISIBLE);
							}
						} else {
							if (findViewById(R.id.layout_menu).getVisibility() == View.VISIBLE) {
								findViewById(R.id.layout_menu).setVisibility(
										View.INVISIBLE);
							}
							mAddAttachmentView.hideGuide();
						}
					}

				});
		// Listeners are registered before the entrance settings run, so a format() triggered by
		// entrance 4 happens with the change listeners already in place.
		listenInputContentChange();
		initByPublishEntrance();
		initAnim();
	}

	/**
	 * 根据按钮布局的显示隐藏设置动画效果
	 */
	public void initAnim() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLayoutContent.setLayoutTransition(mLayoutTransition);
			// Appearing and disappearing layout changes stagger by 30 ms and last 300 ms. Views
			// leaving the layout fade from alpha 1 to 0 over 300 ms.
			mLayoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
			mLayoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);
			mLayoutTransition.setDuration(300);
			// The target is null because LayoutTransition applies the animator to each child it
			// animates.
			ObjectAnimator mObjectAnimatorDisAppearing = (ObjectAnimator) ObjectAnimator
					.ofFloat(null, "alpha", 1f, 0f).setDuration(300);
			mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING,
					mObjectAnimatorDisAppearing);
		}
	}

	/**
	 * 根据发布消息的入口来做相应的设置
	 */
	public void initByPublishEntrance() {
		// Entrance 2 selects sign feedback and locks attachments to a practice book. Entrance 3
		// locks them to pictures. Entrance 4 selects sign feedback and opens directly in event
		// format. Any other value changes nothing.
		switch (mPublishMessageEntrance) {
		case 2:// 练习本入口，签收反馈，不能再添加附件
			setSignFeedback();
			mLayoutAddAttachment.setEnabled(false);
			mIvAddAttachment
					.setImageResource(R.drawable.icon_menu_add_attachment_disable);
			mAddAttachmentView
					.setCurAttachmentType(MessageChoiceBean.MessageChoice.HW_BOOK);
			mEtMessageContent.setHint(getString(R.string.say_something));
			break;
		case 3:// 图片入口，不能再添加附件
			mLayoutAddAttachment.setEnabled(false);
			mIvAddAttachment
					.setImageResource(R.drawable.icon_menu_add_attachment_disable);
			mAddAttachmentView
					.setCurAttachmentType(MessageChoiceBean.MessageChoice.PICTURE);
			mEtMessageContent.setHint(getString(R.string.say_something));
			break;
		case 4:// 签收反馈并直接使用事件格式
			setSignFeedback();
			format();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置为签收反馈
	 */
	public void setSignFeedback() {
		// Sets the same state and icons as choosing the sign option in the feedback dialog.
		mIsNeedFeedback = 1;
		mIvFeedbackType.setImageResource(R.drawable.icon_sign_fb_enable);
		mTvFeedbackType.setText(getString(R.string.sign_feedback));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from a picker, the attachment area is updated before the Send state, since
		// Send depends on hasAttachment.
		refreshAttachmentView();
		refreshTitleButtonStatus();
		mAddAttachmentView.refresh();
	}

	@Override
	public void release() {
	}

	/**
	 * 格式化成事件格式
	 */
	public void format() {
		// Example: the text "#Trip#Bring lunch\nBe on time" splits into two lines. Its first line
		// yields the header "Trip" and is cut to "Bring lunch", and then both lines become list
		// items. Blank lines are skipped.
		mIsFormat = true;
		mLayoutMenuEvent.setBackgroundResource(R.drawable.blue_circle_shape);
		mIvEvent.setImageResource(R.drawable.icon_menu_event_item_selected);
		String[] messageContents = mEtMessageContent
				.getText()
				.toString()
				.split("\n");
		mLvEvent.setVisibility(View.VISIBLE);
		mEtMessageContent.setVisibility(View.GONE);
		/* 添加文本内容项目 */
		if (messageContents.length > 0) {
			// This needs at least two '#' characters in the first line, though unlike
			// generateClassMsg they need not start it. For example, "Re #x# y" gives the header
			// "x" and leaves " y" as the first item.
			if ((messageContents[0]
					.indexOf("#") > -1)
					&& (messageContents[0]
							.indexOf("#") != messageContents[0]
							.lastIndexOf("#"))) {
				mLvEvent.addHeader(
						getContext(),
						messageContents[0]
								.substring(
										messageContents[0]
												.indexOf("#") + 1,
										messageContents[0]
												.lastIndexOf("#")));
				messageContents[0] = messageContents[0]
						.substring(messageContents[0]
								.lastIndexOf("#") + 1);
			}
			for (int i = 0; i < messageContents.length; i++) {
				if (!TextUtils.isEmpty(messageContents[i].trim())) {
					mLvEvent.refresh(getContext(),
							-1, true,
							messageContents[i]);
				}
			}
		}
		/* 填充一个header以方便设置标签 */
		if (!mLvEvent.hasHeader()) {
			mLvEvent.addHeader(getContext(), "");
		}
		/* 填充一条空行 */
		mLvEvent.refresh(getContext(), -1,
				mLvEvent.getChildCount() >= 2 ? false : true, "");
		if (mLvEvent.getChildCount() == 2) {// 再填充一条空行
			mLvEvent.refresh(getContext(), -1,
					false, "");
		}
		// Focus goes to the child tagged childCount-2 when a header exists, otherwise to the one
		// tagged childCount-1. A null lookup simply skips the focus request.
		InputEventItemView item;
		if (mLvEvent.hasHeader()) {
			item = (InputEventItemView) mLvEvent.getViewByTag(mLvEvent
					.getChildCount() - 2);
		} else {
			item = (InputEventItemView) mLvEvent.getViewByTag(mLvEvent
					.getChildCount() - 1);
		}
		if (item != null) {
			item.requestItemFocus();
		}
		// The editor is emptied so the content lives only in the event list.
		// refreshTitleButtonStatus checks both places, so nothing is counted twice.
		mEtMessageContent.setText("");
	}

	/**
	 * 格式化成非事件格式
	 */
	public void unFormat() {
		mIsFormat = false;
		mLayoutMenuEvent
				.setBackgroundResource(R.drawable.circle_with_gray_line_shape);
		mIvEvent.setImageResource(R.drawable.icon_menu_event_item);
		mLvEvent.setVisibility(View.GONE);
		mEtMessageContent.setVisibility(View.VISIBLE);
		// Reversing format, the list's combined text returns to the editor with the caret at its
		// end, and then the list is reset.
		String messageContent = mLvEvent.getText();
		/* 恢复时，内容全部填充进入补充内容中 */
		mEtMessageContent.setText(messageContent);
		mEtMessageContent.setSelection(mEtMessageContent.getText().length());
		mLvEvent.reset();
	}

	/**
	 * 初始化选择类型信息
	 */
	public Group<MessageChoiceBean> initMessageChoice() {
		// Group collects the menu entries, each holding a label, an icon and the MessageChoice
		// reported back by the dialog.
		Group<MessageChoiceBean> choices = new Group<MessageChoiceBean>();
		MessageChoiceBean bean = new MessageChoiceBean();
		bean.text = getString(R.string.picture);
		bean.iconId = R.drawable.icon_picture_choice;
		bean.choice = MessageChoice.PICTURE;
		choices.add(bean);
		bean = new MessageChoiceBean();
		bean.text = getString(R.string.practise_book);
		bean.iconId = R.drawable.icon_hw_choice;
		bean.choice = MessageChoice.HW_BOOK;
		choices.add(bean);
		return choices;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled, since held-key repeats are ignored. An enabled
		// Send means there is unsent content, so the exit confirmation appears. Returning true
		// stops the default finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (mTvSend.isEnabled()) {
				mExitEditConfirmDialog.show(getString(R.string.cancel),
						getString(R.string.exit),
						getString(R.string.exit_edit));
			} else {
				ActivityUtil.goBack(getContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新标题菜单状态，有附件或内容不为空时可以发送
	 */
	public void refreshTitleButtonStatus() {
		// Send is enabled if any one of three holds: an attachment exists, the editor has
		// non-blank text, or the list text is non-blank once newlines are removed. List text of
		// only "\n\n" therefore leaves Send disabled.
		if (mAddAttachmentView.hasAttachment()
				|| !TextUtils.isEmpty(mEtMessageContent.getText().toString()
						.trim())
				|| !TextUtils.isEmpty(mLvEvent.getText()
						.replaceAll("\n", "").trim())) {
			mTvSend.setEnabled(true);
			mTvSend.setTextColor(getResources().getColor(R.color.text_blue_color));
		} else {
			mTvSend.setEnabled(false);
			mTvSend.setTextColor(getResources().getColor(R.color.text_hint_gray));
		}
	}

	/**
	 * 刷新附件内容布局
	 */
	public void refreshAttachmentView() {
		// The contains check keeps at most one "end" entry, however often the screen resumes.
		if (!AttachmentGlobalObject.mCurSelectPics.contains("end")) {
			AttachmentGlobalObject.mCurSelectPics.add("end");
		}
		// While attachments are shown, adding more is disabled and the divider is hidden. Once the
		// last one is deleted, the menu is re-enabled.
		if (mAddAttachmentView.hasAttachment()) {
			mLayoutAddAttachment.setEnabled(false);
			mAddAttachmentView.setVisibility(View.VISIBLE);
			findViewById(R.id.content_attachment_divider).setVisibility(
					View.GONE);
			mIvAddAttachment
					.setImageResource(R.drawable.icon_menu_add_attachment_disable);
		} else {
			mLayoutAddAttachment.setEnabled(true);
			mAddAttachmentView.setVisibility(View.GONE);
			findViewById(R.id.content_attachment_divider).setVisibility(
					View.VISIBLE);
			mIvAddAttachment
					.setImageResource(R.drawable.icon_menu_add_attachment_enable);
		}
	}

	/**
	 * 监听输入内容的变化，如果变化了则改变发送按钮的显示状态
	 */
	public void listenInputContentChange() {
		// Deleting an attachment also refreshes the attachment area, so the add menu comes back
		// before the Send state is recomputed.
		mAddAttachmentView
				.setOnAttachmentDelListener(new OnAttachmentDelListener() {
					@Override
					public void onDel() {
						refreshAttachmentView();
						refreshTitleButtonStatus();
					}
				});
		mEtMessageContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshTitleButtonStatus();
			}
		});
		mLvEvent.setOnInputContentChangeListener(new OnInputContentChangeListener() {

			@Override
			public void onChange() {
				refreshTitleButtonStatus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// Tapping the back area follows the same rule as the Back key.
			if (mTvSend.isEnabled()) {
				mExitEditConfirmDialog.show(getString(R.string.cancel),
						getString(R.string.exit),
						getString(R.string.exit_edit));
			} else {
				ActivityUtil.goBack(getContext());
			}
			break;
		case R.id.tv_menu:// 发送按钮
			// The message is built once and used twice. It goes first to the event bus so the
			// message list can show it at once, and then to the handler, which saves and publishes
			// it at the shared list refresh position.
			ClassMsg msg = generateClassMsg();
			// 返回给消息主页刷新UI
			Bundle bundle = new Bundle();
			bundle.putSerializable("classMsg",
					msg);
			EventBusManager.fireListener(
					EventBusConst.EVENT_TYPE_PUBLISH_NEW_MESSAGE, bundle);
			mPublisherHandler.publish(msg,
					ClassMessageGlobalObject.globalCurClassMsgListRefreshPosition);// 执行保存发布操作
			// clearPublishData runs only after generateClassMsg has copied the attachments into
			// the message's own list.
			AttachmentGlobalObject.clearPublishData();
			ScreenUtil.input_method_hide_ex(getContext());
			ActivityUtil.goBack(getContext());
			break;
		case R.id.layout_close_notice:
			// The notice view is removed from the layout rather than hidden, so it is gone for the
			// rest of this screen's life.
			mLayoutContent.removeView(findViewById(R.id.layout_notice));
			break;
		case R.id.layout_menu_event_item:
			// Editor visibility holds the toggle state, kept in step with mIsFormat by format and
			// unFormat.
			if (mEtMessageContent.getVisibility() == View.VISIBLE) {
				format();
			} else {
				unFormat();
			}
			break;

		case R.id.layout_menu_attachment:
			mChoiceDialog.show();
			break;
		case R.id.layout_menu_feedback:
			mFbChoiceDialog.show();
			break;
		}
	}

	/**
	 * 构造消息ClassMsg
	 */
	public ClassMsg generateClassMsg() {
		ClassMsg msg = new ClassMsg();
		msg.isNeedFeedback = mIsNeedFeedback;
		msg.remindNumber = 0;
		msg.attachments = new ArrayList<Attachment>();
		String titleWithContent;
		if (mIsFormat) {
			List<Attachment> attachmentsTmp = new ArrayList<Attachment>();
			// In event format, the title comes from the list. The content is empty when there are
			// no items, and otherwise it is the items serialized as JSON through
			// EventItemAttachment.
			msg.title = mLvEvent.getTitle();
			List<NameValuePair> contents = mLvEvent.getContents();
			if (contents.size() == 0) {
				msg.content = ("");
			} else {
				EventItemAttachment eventItemAttachment = new EventItemAttachment();
				eventItemAttachment.contents = contents;
				msg.content = (eventItemAttachment.toJson());
			}
		} else {
			titleWithContent = mEtMessageContent.getText().toString();
			// A title is taken only when the text starts with '#' and its last '#' lies beyond
			// index 1. For example, "#Trip#Bring lunch" gives the title "Trip" and the content
			// "Bring lunch", while "##x" or "#abc" become all content with an empty title.
			if (titleWithContent
					.indexOf("#") == 0
					&& titleWithContent
							.lastIndexOf("#") > 1) {
				msg.title = titleWithContent
						.substring(
								titleWithContent
										.indexOf("#") + 1,
								titleWithContent
										.lastIndexOf("#"));
				msg.content = (titleWithContent
						.substring(titleWithContent
								.lastIndexOf("#") + 1));
			} else {
				msg.title = ("");
				msg.content = (titleWithContent);
			}
		}
		msg.sendStatus = 0;
		msg.messageTime = new Date().getTime();
		msg.classId = mClassItem.classInfo.classId;
		// The random UUID serves as both the message id and its key.
		msg.messageId = UUID.randomUUID().toString();
		msg.messageKey = msg.messageId;
		msg.lookUserCount = 0;
		// When logged in, the publisher label is the user name with the localized teacher suffix.
		// Otherwise both the label and the id are empty strings.
		if (LoginBusiness.getInstance().isLogin()) {
			msg.publisher = LoginBusiness.getInstance().getLoginUser().userName
					+ getString(R.string.teacher);
			msg.publisherId = LoginBusiness.getInstance().getLoginUser().userId;
		} else {
			msg.publisherId = ("");
			msg.publisher = ("");
		}
		/* 添加附件 */
		if (mAddAttachmentView.hasAttachment()) {
			msg.attachments.addAll(mAddAttachmentView.getAttachments());
			// Only the first attachment decides the type: homework gives 1 and anything else gives
			// 2. With no attachment the type is 0.
			if (msg.attachments.size() > 0) {
				if (msg.attachments.get(0).type
						.equals(Attachment.ATTACHMENT_TYPE_HOMEWORK)) {
					msg.attachmentType = 1;
				} else {
					msg.attachmentType = 2;
				}
			}
		} else {
			msg.attachmentType = 0;
		}
		// 附件内容序列化
		msg.attachmentContent = ClassMessageDataOperation
				.attachmentSerialization(msg.attachments);
		msg.type = 1;
		msg.confirmStatus = -1;
		msg.confirmRate = 0;
		return msg;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event switches the item to its pressed background, and the dialog's dismiss
		// listener switches it back. Returning false lets the click still reach onClick.
		switch (v.getId()) {
		case R.id.layout_menu_attachment:
			mLayoutAddAttachment
					.setBackgroundResource(R.drawable.circle_with_gray_line_shape_);
			break;
		case R.id.layout_menu_feedback:
			mLayoutMenuFb
					.setBackgroundResource(R.drawable.btn_with_gray_line_shape_);
			break;
		}
		return false;
	}
}
