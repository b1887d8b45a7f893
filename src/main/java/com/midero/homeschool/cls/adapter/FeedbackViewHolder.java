/*
 * A RecyclerView view holder that draws one FeedbackInfo and handles the actions on it: author
 * line, message text, like and comment counts, praise state, a pinned comment, and audio and image
 * attachments. Two static factories inflate either the list layout or the detail layout and build
 * the holder, which binds its views through ButterKnife and sets up throttled click streams for
 * retry, praise and like. bind() clears the views, fills them from the given item and keeps that
 * item as the current one, which every handler reads and changes. Replies from FeedbackBiz update
 * the item's flags and counts and then ask the adapter to rebind that position. Delete, row and
 * comment taps go out through OptListtener, and in the detail view changes are also posted on the
 * event bus. setStudentId and setClassId feed the like request, the head image and the contact
 * page, so they belong before bind and before any click.
 */
package com.midero.homeschool.cls.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.bean.Praise;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.cls.fragment.CommentCustomFragment;
import com.midero.homeschool.cls.fragment.PraiseTagDialogFragment;
import com.midero.homeschool.cls.view.ShowPostAttImgView;
import com.midero.homeschool.cls.view.ShowPostAttRecordView;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.eventbus.post.FeedBackChangeMessage;
import com.midero.homeschool.eventbus.post.FeedBackCommentChangeMessage;
import com.midero.homeschool.eventbus.post.ResendFeedbackMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds one FeedbackInfo at a time. fromDetailView decides whether changes are echoed on the event
 * bus and whether the more button can appear.
 */
public class FeedbackViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<FeedbackInfo> {
	/**
	 * Used to inflate views, read strings and resources, show dialogs and toasts, and as the
	 * context of every subscriber.
	 */
	private BaseActivity activity;

	/**
	 * List variant: it passes fromDetailView false, so the more button may show for the user's own
	 * feedback and like or praise results are not broadcast.
	 */
	public static FeedbackViewHolder createFeedbackListViewHolder(
			BaseActivity activity, boolean showBottomOpt, OptListtener optListtener) {
		// The view is inflated with a null parent, so the XML root's layout params are dropped;
		// the explicit MATCH_PARENT width below replaces them.
		View v = LayoutInflater.from(activity).inflate(
				R.layout.list_item_feedback, null, false);
		v.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		// The bottom options row is shown or hidden on the raw view before the holder exists;
		// nothing in the holder changes it later.
		if (showBottomOpt) {
			v.findViewById(R.id.bottom_opt_layout).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.bottom_opt_layout).setVisibility(View.GONE);
		}

		FeedbackViewHolder holder = new FeedbackViewHolder(activity, false, v,
				optListtener);
		return holder;
	}

	/**
	 * Detail variant: fromDetailView is true, so like and praise changes post
	 * FeedBackChangeMessage or FeedBackCommentChangeMessage, and the more button stays hidden.
	 */
	public static FeedbackViewHolder createFeedbackDetailViewHolder(
			BaseActivity activity, boolean showBottomOpt, OptListtener optListtener) {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.list_item_feedback_detail, null, false);
		v.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		if (showBottomOpt) {
			v.findViewById(R.id.bottom_opt_layout).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.bottom_opt_layout).setVisibility(View.GONE);
		}
		FeedbackViewHolder holder = new FeedbackViewHolder(activity, true, v,
				optListtener);
		return holder;
	}

	/**
	 * May be null; onClick checks it before each call.
	 */
	private OptListtener optListtener;
	private boolean fromDetailView;
	@BindView(R.id.define_head_image)
	HeadImgView headImage;
	@BindView(R.id.title_view)
	AdmireTextView titleView;
	@BindView(R.id.post_time_and_parent)
	TextView postTimeAndParent;
	@BindView(R.id.content_layout)
	LinearLayout contentLayout;
	@BindView(R.id.load_anim_layout)
	View loadAnimLyaout;
	@BindView(R.id.send_opt_layout)
	View sendOptLayout;
	@BindView(R.id.retry)
	View retryBtnView;
	@BindView(R.id.like_icon_view)
	ImageView likeIconView;
	@BindView(R.id.like_count_view)
	TextView likeCountView;
	@BindView(R.id.comment_icon_view)
	ImageView commentIconView;
	@BindView(R.id.comment_count_view)
	TextView commentCountView;
	@BindView(R.id.more_opt_btn)
	ImageView moreOptBtn;

	@BindView(R.id.praise_txt_view)
	TextView praiseTxtView;
	@BindView(R.id.comment_praise_layout)
	View commentPraiseLayout;
	@BindView(R.id.praise_icon_view)
	ImageView praiseIconView;
	@BindView(R.id.like_layout)
	View likeBtnLayout;

	@BindView(R.id.tv_comment_title)
	TextView tv_comment_title;
	@BindView(R.id.tv_comment)
	TextView tv_comment;
	@BindView(R.id.ll_comment)
	LinearLayout ll_comment;
	@BindView(R.id.praise_logo)
	ImageView praiseLogo;

	@BindString(R.string.contact_name_and_nickname)
	String contact_name_and_nickname;
	@BindString(R.string.comment1)
	String comment1;
	@BindString(R.string.comment2)
	String comment2;
	@BindString(R.string.comment_title)
	String comment_title;
	@BindString(R.string.comment_creator)
	String comment_creator;

	/**
	 * The two labels of the praise toggle, loaded once in the constructor. reset() puts back
	 * praiseStr, and bind() switches to hasPraiseStr for praised items.
	 */
	private String hasPraiseStr, praiseStr;

	/**
	 * Set by bind() and shared by all handlers, which change this same instance in place (counts,
	 * isLike, atTop, isLoading, topCommentList), so a rebind of the position shows the new state.
	 */
	private FeedbackInfo feedbackInfo;
	/**
	 * Logged-in user, read once at construction. It picks teacher or parent event names, decides
	 * who owns the item for the more button, and supplies the name on newly added comments.
	 */
	private User user;
	/**
	 * Both stay null until their setters run. studentId goes into the like request, and classId
	 * into the head image and contact page calls.
	 */
	private String studentId, classId;
	private int topMargin;

	/**
	 * Binds the views, loads the labels and subscribes to the three click streams. Each stream
	 * uses the activity-scoped SimpleSubscriber, and each reads feedbackInfo only when a click
	 * arrives.
	 */
	public FeedbackViewHolder(BaseActivity activity,
			boolean fromDetailView, View itemView, OptListtener optListtener) {
		super(itemView);
		this.activity = activity;
		this.optListtener = optListtener;
		this.fromDetailView = fromDetailView;
		ButterKnife.bind(this, itemView);
		this.topMargin = this.activity.getResources()
				.getDimensionPixelSize(R.dimen.space_32px);
		user = UserBiz.getInstance().getLoginUser(this.activity);
		hasPraiseStr = this.activity.getString(R.string.has_praise_label_str);
		praiseStr = this.activity.getString(R.string.praise_label_str);

		ViewHelper.disableTouch(sendOptLayout);
		ViewHelper.disableTouch(loadAnimLyaout);
		// throttleFirst(2000 ms) passes the first tap and drops any more within two seconds. The
		// item is marked loading before the rebind so that bind() shows the load animation rather
		// than the send options. The resend itself is left to whoever handles
		// ResendFeedbackMessage.
		RxView.clicks(retryBtnView)
				.throttleFirst(2000, TimeUnit.MILLISECONDS)
				.subscribe(new SimpleSubscriber<Void>(this.activity) {
					@Override
					public void onNext(Void aVoid) {
						feedbackInfo.isLoading = true;
						getRecyclerView().getAdapter()
								.notifyItemChanged(getAdapterPosition());
						EventBusHelper.post(new ResendFeedbackMessage(
								feedbackInfo));
					}
				});

		// Praise toggle with a two-second throttle. An already praised item first asks for
		// confirmation; otherwise the request is sent at once.
		RxView.clicks(commentPraiseLayout)
				.throttleFirst(2000, TimeUnit.MILLISECONDS)
				.subscribe(new SimpleSubscriber<Void>(this.activity) {
					@Override
					public void onNext(Void aVoid) {
						int pos = getAdapterPosition();
						if (feedbackInfo.atTop == 1) {// 已被赞
							showCancelPraiseWarring(pos);
						} else {
							makeOrCancelPraise(pos);
						}
						UmengEventConst.umengEvent(
								FeedbackViewHolder.this.activity,
								"T_feedback_praise");
					}
				});
		// Like toggle with a 500 ms throttle. pos is read at tap time and reused when the reply
		// arrives.
		RxView.clicks(likeBtnLayout)
				.throttleFirst(500, TimeUnit.MILLISECONDS)
				.subscribe(new SimpleSubscriber<Void>(this.activity) {
					@Override
					public void onNext(Void aVoid) {
						final int pos = getAdapterPosition();
						FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
						feedbackBiz.setLike(
								FeedbackViewHolder.this.activity,
								feedbackInfo.messageId, feedbackInfo.oid,
								studentId, new SimpleSubscriber<String>(
										FeedbackViewHolder.this.activity) {
									@Override
									public void onNext(String response) {
										if (user.isTeacher()) {
											UmengEventConst
													.umengEvent(
															FeedbackViewHolder.this.activity,
															"T_feedback_like");
										} else {
											UmengEventConst
													.umengEvent(
															FeedbackViewHolder.this.activity,
															"P_feedback_like");
										}
										// If the holder is no longer attached when the reply
										// comes, the reply is dropped and the counts stay
										// unchanged.
										if (getRecyclerView() == null) {
											return;
										}
										// An error is shown as a toast. On success, the server's
										// result decides the direction, not the local isLike: 1
										// adds a like, anything else removes one, clamped at zero.
										// Example: likeCount 0 with result 0 goes to -1 and is set
										// back to 0. A reply that is neither error nor success
										// changes nothing.
										HttpRequester.HttpOptMessage message = HttpRequester
												.findOptMessage(response);
										if (message.hasError()) {
											activity.showToastMsg(message.error);
										} else if (message.isSuccess()) {
											ResponseBean responseBean = GsonHelper
													.objectFromData(
															ResponseBean.class,
															response);
											if (responseBean != null
													&& 1 == responseBean.result) {
												feedbackInfo.likeCount++;
												feedbackInfo.isLike = 1;
											} else {
												feedbackInfo.likeCount--;
												if (feedbackInfo.likeCount < 0) {
													feedbackInfo.likeCount = 0;
												}
												feedbackInfo.isLike = 0;
											}
											// Only the detail screen broadcasts, so another screen
											// showing the same item can update.
											if (fromDetailView) {
												EventBusHelper
														.post(new FeedBackChangeMessage(
																feedbackInfo));
											}
											getRecyclerView().getAdapter()
													.notifyItemChanged(pos);
										}
									}
								});
					}
				});
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * Clears what bind() sets conditionally. removeAllViews is needed because bind() adds fresh
	 * attachment views on every call, and a recycled row would otherwise pile them up. Views that
	 * bind() sets on both branches (more button, praise toggle, like icon, pinned comment) are
	 * left alone; for a null item they keep their earlier state.
	 */
	public void reset() {
		headImage.reset();
		titleView.setAdmireText(null);
		postTimeAndParent.setText(null);
		contentLayout.removeAllViews();
		likeCountView.setText(null);
		commentCountView.setText(null);
		tv_comment_title.setText(null);
		tv_comment.setText(null);
		praiseLogo.setVisibility(View.INVISIBLE);
		praiseIconView.setImageResource(R.mipmap.flower);
		praiseTxtView.setText(praiseStr);
		loadAnimLyaout.setVisibility(View.GONE);
		sendOptLayout.setVisibility(View.GONE);
	}

	@SuppressLint("StringFormatInvalid")
	public void bind(FeedbackInfo feedbackInfo) {
		reset();

		if (feedbackInfo == null) {
			return;
		}

		// The praise toggle appears only when isBelongPostCreator(activity) is true.
		if (feedbackInfo.isBelongPostCreator(activity)) {
			commentPraiseLayout.setVisibility(View.VISIBLE);
		} else {
			commentPraiseLayout.setVisibility(View.GONE);
		}
		this.feedbackInfo = feedbackInfo;
		// An item with no oid shows either the load animation (while isLoading) or the send/retry
		// options. An item with an oid shows neither.
		if (TextUtils.isEmpty(feedbackInfo.oid)) {
			if (feedbackInfo.isLoading) {
				loadAnimLyaout.setVisibility(View.VISIBLE);
				sendOptLayout.setVisibility(View.GONE);
			} else {
				loadAnimLyaout.setVisibility(View.GONE);
				sendOptLayout.setVisibility(View.VISIBLE);
			}

		} else {
			loadAnimLyaout.setVisibility(View.GONE);
			sendOptLayout.setVisibility(View.GONE);
		}
		// For praised items, non-creators see praiseLogo, while the creator's toggle switches to
		// the selected icon and the "has praise" label.
		if (feedbackInfo.isAtTop()) {
			if (!feedbackInfo.isBelongPostCreator(activity)) {
				praiseLogo.setVisibility(View.VISIBLE);
			}
			praiseIconView.setImageResource(R.mipmap.flower_selected);
			praiseTxtView.setText(hasPraiseStr);
		}
		BindUserHeadImageBiz.getInstance().bindStuHeadImage(activity,
				feedbackInfo.studentId, feedbackInfo.confirmUserId, classId,
				headImage);
		String studentName = null;
		if (StringUtil.isNullOrEmpty(feedbackInfo.studentNickName)) {
			studentName = feedbackInfo.studentName;
		} else {
			studentName = String.format(contact_name_and_nickname,
					feedbackInfo.studentName, feedbackInfo.studentNickName);
		}

		titleView.setAdmireText(feedbackInfo.confirmMessage);
		// The more button shows only in the list view and only when the item's confirmUserId
		// matches the logged-in user, ignoring case.
		if (!this.fromDetailView && feedbackInfo.confirmUserId.equalsIgnoreCase(user.userId)) {
			moreOptBtn.setVisibility(View.VISIBLE);
		} else {
			moreOptBtn.setVisibility(View.GONE);
		}

		// The text style spans only the identity name. Example: "Ann" gives a span over characters
		// 0 to 3 of "Ann  <date>", and the date keeps the default style. An empty or null name
		// leaves length 0, so no style is applied.
		String nameAndTime = feedbackInfo.userIdentityName + "  "
				+ DateFormatHelper.dateFormat(feedbackInfo.confirmTime);
		SpannableString spannableString = new SpannableString(nameAndTime);
		int length = 0;
		if (!StringUtil.isNullOrEmpty(feedbackInfo.userIdentityName)) {
			length = feedbackInfo.userIdentityName.length();
		}
		TextAppearanceSpan footer = new TextAppearanceSpan(activity,
				R.style.feedback_name_and_time_title);
		spannableString.setSpan(footer, 0, length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		postTimeAndParent.setText(spannableString);
		if (feedbackInfo.isLike == 1) {
			likeIconView.setImageResource(R.mipmap.like_selected);
		} else {
			likeIconView.setImageResource(R.mipmap.like);
		}
		// Counts are turned into strings by concatenation.
		likeCountView.setText(feedbackInfo.likeCount + "");
		commentCountView.setText(feedbackInfo.commentCount + "");

		// Shows only the first entry of topCommentList, and only for praised items. Its text is
		// filled only when userType is 75, the value loadComment() gives the entries it adds.
		if (feedbackInfo.isAtTop() && feedbackInfo.topCommentList != null
				&& feedbackInfo.topCommentList.size() > 0) {
			ll_comment.setVisibility(View.VISIBLE);
			Praise praise = feedbackInfo.topCommentList.get(0);
			if (praise.userType == 75) {
				tv_comment_title
						.setText(String.format(comment_creator, praise.name));
				tv_comment.setText(praise.content);
			}
		} else {
			ll_comment.setVisibility(View.GONE);
		}

		// Splits the attachments once into tmpRecordList ("audio") and tmpImgList ("img"), cached
		// on the item. Other types are dropped. The hasInitTmpList() guard keeps a rebind from
		// appending the same attachments again.
		List<PostAttachment> attachments = feedbackInfo.attachmentData;
		int size = 0;
		if (attachments == null) {
			size = 0;
		} else {
			size = attachments.size();
		}
		if (size > 0 && !feedbackInfo.hasInitTmpList()) {
			PostAttachment att;
			for (int i = 0; i < size; i++) {
				att = attachments.get(i);
				if ("audio".equals(att.type)) {
					if (feedbackInfo.tmpRecordList == null) {
						feedbackInfo.tmpRecordList = new ArrayList<>();
					}
					feedbackInfo.tmpRecordList.add(att);
				} else if ("img".equals(att.type)) {
					if (feedbackInfo.tmpImgList == null) {
						feedbackInfo.tmpImgList = new ArrayList<>();
					}
					feedbackInfo.tmpImgList.add(att);
				}
			}
		}

		// The audio block is added before the image block, so recordings appear above pictures in
		// contentLayout.
		showRecordAtt(feedbackInfo.tmpRecordList);
		showImgAtt(feedbackInfo.tmpImgList);
	}

	private void showTxt(String txt) {
		if (TextUtils.isEmpty(txt)) {
			return;
		}
		AdmireTextView textView = (AdmireTextView) LayoutInflater.from(activity)
				.inflate(R.layout.post_content_txt, null, true);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setAdmireText(txt);
		contentLayout.addView(textView);
	}

	/**
	 * One ShowPostAttRecordView holds all audio attachments; nothing is added for a null or empty
	 * list.
	 */
	private void showRecordAtt(ArrayList<PostAttachment> attList) {
		if (attList == null || attList.size() == 0) {
			return;
		}
		ShowPostAttRecordView showPostAttRecordView = new ShowPostAttRecordView(
				activity);
		showPostAttRecordView.setData(attList);
		addAttView(showPostAttRecordView);
	}

	/**
	 * Same as the audio case: one ShowPostAttImgView holds every image attachment.
	 */
	private void showImgAtt(ArrayList<PostAttachment> attList) {
		if (attList == null || attList.size() == 0) {
			return;
		}
		ShowPostAttImgView showPostAttImgView = new ShowPostAttImgView(activity);
		showPostAttImgView.setData(attList);
		addAttView(showPostAttImgView);
	}

	/**
	 * Gives each attachment view full width and wrap-content height before adding it after any
	 * views already in contentLayout.
	 */
	private void addAttView(View v) {
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(v);
	}

	/**
	 * Long-press on the message text or the pinned comment offers to copy that view's current
	 * text. Returning true consumes the event, so the normal click on the same view does not also
	 * fire.
	 */
	@OnLongClick({R.id.title_view, R.id.ll_comment })
	public boolean onLongClick(View v) {
		String str = null;
		if (v.getId() == R.id.ll_comment) {
			str = tv_comment.getText().toString();
		} else {
			str = titleView.getText().toString();
		}
		showCopyDialog(str);
		return true;
	}

	/**
	 * The single dialog item copies the captured text through TelephoneUtil.copy.
	 */
	private void showCopyDialog(final String str) {
		AlertDialog.Builder b = AlertDialogStyleUtil.createBuilder(activity);
		String[] items = { "复制" };
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TelephoneUtil.copy(activity, str);
			}
		});
		b.show();
	}

	/**
	 * The delete view calls the listener directly with no confirmation. The more button goes
	 * through showDeleteBottomDialog, which asks first. Tapping the head image opens the author's
	 * contact page for the current classId.
	 */
	@OnClick(value = { R.id.root_view, R.id.delete, R.id.more_opt_btn,
			R.id.comment_layout, R.id.define_head_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			if (optListtener != null) {
				optListtener.onFeedbackDeleted(this, feedbackInfo);
			}
			break;
		case R.id.more_opt_btn:
			this.showDeleteBottomDialog(this.feedbackInfo);
			UmengEventConst.umengEvent(this.activity,
					"P_feedback_more");
			break;
		case R.id.root_view:
			if (optListtener != null) {
				optListtener.onPostHolderClick(v, feedbackInfo);
			}
			if (user.isTeacher()) {
			} else {
			}
			break;
		case R.id.comment_layout:
			if (optListtener != null) {
				optListtener.onCommentClick(v, feedbackInfo);
			}
			if (user.isTeacher()) {
				UmengEventConst.umengEvent(activity,
						"T_feedback_comment");
			} else {
				UmengEventConst.umengEvent(activity,
						"P_feedback_comment");
			}
			break;
		case R.id.define_head_image:
			ContactOptBiz.goContactInfo(activity,classId,feedbackInfo.confirmUserId,feedbackInfo.studentId);
			break;
		default:
			break;
		}

	}

	/**
	 * One request toggles the praise. A result of 1 means the item is now praised, and the comment
	 * picker opens. Any other result clears the pinned comments, and the detail view broadcasts
	 * that change. atTop then takes the server's result, and the row is rebound. A comment chosen
	 * later triggers a second rebind through loadComment.
	 */
	private void makeOrCancelPraise(final int pos) {
		FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
		feedbackBiz.setFeedbackTop(this.activity, feedbackInfo.messageId,
				feedbackInfo.oid, new SimpleSubscriber<String>(
						FeedbackViewHolder.this.activity) {
					@Override
					public void onNext(String response) {
						if (getRecyclerView() == null) {
							return;
						}
						HttpRequester.HttpOptMessage message = HttpRequester
								.findOptMessage(response);
						if (message.hasError()) {
							activity.showToastMsg(message.error);
						} else if (message.isSuccess()) {
							ResponseBean responseBean = GsonHelper
									.objectFromData(ResponseBean.class, response);
							if (responseBean != null
									&& 1 == responseBean.result) {
								showCommentSheetDialog(getRecyclerView()
										.getAdapter(), pos);
							} else {
								feedbackInfo.topCommentList.clear();
								if (fromDetailView) {
									EventBusHelper
											.post(new FeedBackCommentChangeMessage());
								}
							}
							if (responseBean != null) {
								feedbackInfo.atTop = responseBean.result;
							}
							getRecyclerView().getAdapter().notifyItemChanged(
									pos);
						}
					}
				});
	}

	/**
	 * 底部sheet
	 */
	public void showBottomSheetDialog(final Post item) {
		// Builds a sheet with forward, share and delete items plus a cancel button. Only the share
		// item leads further, to showShareSheetDialog; the others dismiss and show a toast.
		final BottomSheetDialog dialog = BottomSheetDialog.build(activity);
		BottomSheetDialog.MenuItem mi0 = new BottomSheetDialog.MenuItem<Post>() {
			@Override
			public void onClick(Post d) {
				dialog.dismiss();
				activity.showToastMsg("转发");
			}
		};
		mi0.text = activity.getString(R.string.transpond_post_label_str);
		mi0.data = item;
		dialog.addItem(mi0);
		BottomSheetDialog.MenuItem mi1 = new BottomSheetDialog.MenuItem<Post>() {
			@Override
			public void onClick(Post d) {
				dialog.dismiss();
				showShareSheetDialog(d);
			}
		};
		mi1.text = activity.getString(R.string.share_post_label_str);
		mi1.data = item;
		dialog.addItem(mi1);
		BottomSheetDialog.MenuItem mi2 = new BottomSheetDialog.MenuItem<Post>() {
			@Override
			public void onClick(Post d) {
				dialog.dismiss();
				activity.showToastMsg("删除");
			}
		};
		mi2.text = activity.getString(R.string.del_post_label_str);
		mi2.data = item;
		mi2.textColor = activity.getResources().getColor(
				R.color.bg_color_tertiary);
		dialog.addItem(mi2);

		BottomSheetDialog.MenuItem cmi = new BottomSheetDialog.MenuItem<Object>() {
			@Override
			public void onClick(Object d) {
				dialog.dismiss();
			}
		};
		cmi.text = activity.getString(R.string.cancel);
		dialog.setBottomBtnItem(cmi);
		dialog.show(activity.getSupportFragmentManager(), "");
	}

	/**
	 * Confirmation for deleting the feedback. The positive button hands this holder and its
	 * current item to onFeedbackDeleted.
	 */
	private void showDelFeedBackWarring() {
		CustomDialog2.showCommonYesAndNoDialog(activity,
				R.string.del_feedback, R.string.del_feedback_warring,
				R.string.delete, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						optListtener.onFeedbackDeleted(
								FeedbackViewHolder.this,
								FeedbackViewHolder.this.feedbackInfo);
					}
				}, null, false);
	}

	/**
	 * Shows the delete item in red, using a ForegroundColorSpan over the whole label. While the
	 * sheet is open the more icon switches to item_more_close, and the cancel item's
	 * onDialogDismiss switches it back.
	 */
	public void showDeleteBottomDialog(final FeedbackInfo item) {
		final BottomSheetDialog dialog = BottomSheetDialog.build(activity);
		BottomSheetDialog.MenuItem mi0 = new BottomSheetDialog.MenuItem<FeedbackInfo>() {
			@Override
			public void onClick(FeedbackInfo d) {
				showDelFeedBackWarring();
				dialog.dismiss();
				UmengEventConst.umengEvent(
						FeedbackViewHolder.this.activity,
						"P_feedback_more_delete");
			}
		};

		String str = activity.getString(R.string.del_feedback);
		SpannableString ss = new SpannableString(str);
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
		ss.setSpan(fcs, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mi0.text = ss;
		mi0.data = item;
		dialog.addItem(mi0);

		BottomSheetDialog.MenuItem mi1 = new BottomSheetDialog.MenuItem<Object>() {
			@Override
			public void onClick(Object d) {
				dialog.dismiss();
			}

			@Override
			public void onDialogDismiss() {
				if (moreOptBtn != null) {
					moreOptBtn.setImageResource(R.mipmap.item_more);
				}
			}
		};
		mi1.text = activity.getString(R.string.cancel);
		dialog.setBottomBtnItem(mi1);
		dialog.show(activity.getSupportFragmentManager(), "");
		if (moreOptBtn != null) {
			moreOptBtn.setImageResource(R.mipmap.item_more_close);
		}
	}

	/**
	 * Callbacks the adapter's owner supplies; each receives the holder's current item.
	 */
	public interface OptListtener {
		void onFeedbackDeleted(RecyclerView.ViewHolder holder,
				FeedbackInfo feedbackInfo);

		void onPostHolderClick(View v, FeedbackInfo feedbackInfo);

		void onCommentClick(View v, FeedbackInfo feedbackInfo);
	}

	/**
	 * 显示取消点赞警告提示框
	 */
	private void showCancelPraiseWarring(final int pos) {
		CustomDialog2.showCommonYesAndNoDialog(activity,
				R.string.cancel_praise, R.string.cancel_praise_warring,
				R.string.ok, R.string.ignore_str, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ll_comment.setVisibility(View.GONE);
						makeOrCancelPraise(pos);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, false);
	}

	/**
	 * Sends the comment with a loading dialog, which is closed when onNext runs. Success means the
	 * reply parses and has no error. The comment is then shown right away and also added to
	 * topCommentList as a type-75 Praise under the user's name, so later binds keep showing it. A
	 * reply that does not parse gets a fixed toast; otherwise the server's error is shown.
	 */
	private void loadComment(final RecyclerView.Adapter adapter,
			final int position, final String comment, boolean isPreset) {
		activity.showLoadingDialog();
		FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
		feedbackBiz.setFeedbackComment(this.activity, feedbackInfo.messageId,
				feedbackInfo.oid, comment, isPreset,
				new SimpleSubscriber<String>(FeedbackViewHolder.this.activity) {
					@Override
					public void onNext(String response) {
						super.onNext(response);
						activity.closeLoadingDialog();
						LogUtil.i("=======" + response);
						ResponseBean responseBean = GsonHelper.objectFromData(
								ResponseBean.class, response);
						if (responseBean != null && responseBean.error == null) {
							tv_comment_title.setText(String.format(
									comment_creator, user.userName));
							tv_comment.setText(comment);
							ll_comment.setVisibility(View.VISIBLE);

							Praise praise = new Praise();
							praise.userType = 75;
							praise.content = comment;
							praise.name = user.userName;
							feedbackInfo.topCommentList.add(praise);
							adapter.notifyItemChanged(position);
							if (fromDetailView) {
								EventBusHelper
										.post(new FeedBackCommentChangeMessage());
							}
						} else {
							String msg = responseBean == null ? "服务器出错，请重新点评！"
									: responseBean.error;
							ToastHelper.showToast(activity, msg);
						}
					}
				});
	}

	/**
	 * Lets the user pick a preset comment (isPreset true, empty picks ignored) or write a custom
	 * one. The custom path passes whatever CommentCustomFragment returns with isPreset false.
	 */
	public void showCommentSheetDialog(final RecyclerView.Adapter adapter,
			final int position) {
		PraiseTagDialogFragment f = PraiseTagDialogFragment.build(activity);
		f.setPraiseConfirmListener(new PraiseTagDialogFragment.PraiseConfirmListener() {
			@Override
			public void onPraiseConfirm(String comment) {
				if (!StringUtil.isNullOrEmpty(comment)) {
					loadComment(adapter, position, comment, true);
				}
			}

			@Override
			public void onCustomListener() {
				CommentCustomFragment cf = new CommentCustomFragment();
				cf.setOptListener(new CommentCustomFragment.OptListener() {
					@Override
					public void onCommentReturn(String comment) {
						loadComment(adapter, position, comment,false);
					}
				});
				cf.show(activity.getFragmentManager(), "");
				UmengEventConst.umengEvent(activity,
						"T_feedback_praise_commenton");
			}
		});
		f.show(activity.getFragmentManager(), "");
	}

	/**
	 * Share sheet with two target items and a cancel button. Every item only dismisses the sheet.
	 */
	public void showShareSheetDialog(final Post item) {
		final BottomSheetDialog dialog = BottomSheetDialog.build(activity);
		BottomSheetDialog.MenuItem mi0 = new BottomSheetDialog.MenuItem<Post>() {
			@Override
			public void onClick(Post d) {
				dialog.dismiss();
			}
		};
		mi0.text = activity.getString(R.string.share_to_wechat_label_str);
		mi0.data = item;
		dialog.addItem(mi0);

		BottomSheetDialog.MenuItem mi1 = new BottomSheetDialog.MenuItem<Post>() {
			@Override
			public void onClick(Post d) {
				dialog.dismiss();
			}
		};
		mi1.text = activity.getString(R.string.share_to_qq_label_str);
		mi1.data = item;
		dialog.addItem(mi1);

		BottomSheetDialog.MenuItem mi2 = new BottomSheetDialog.MenuItem<Object>() {
			@Override
			public void onClick(Object d) {
				dialog.dismiss();
			}

			@Override
			public void onDialogDismiss() {
			}
		};
		mi2.text = activity.getString(R.string.cancel);
		dialog.setBottomBtnItem(mi2);
		dialog.show(activity.getSupportFragmentManager(), "");
	}
}
