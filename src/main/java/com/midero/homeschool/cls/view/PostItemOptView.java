/*
 * Fills a post card's feedback area with one of two layouts, chosen by whether the logged-in user
 * is a teacher. Each call to setPostData removes the previous layout, inflates the right one and
 * binds the post's feedback mode, praised-student count and student list. getFeedbackTypeResIds
 * maps the post's confirm status to the string and icon pair that both layouts use.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.user.biz.UserBiz;

/**
 *班级圈中Feedback对应的统计信息
 */
public class PostItemOptView extends RelativeLayout {
	private ImageView mFeedbackIconView;

	private TextView mInfoModeNameView;
	private TextView mFeedbackInfoView;
	private TextView mFeedbackPraiseInfoView;
	private StudentImgListView mStudentImgListView;
	private View mFeedbackPraiseStuListHint;

	private View mInfoView;

	public PostItemOptView(Context context) {
		this(context, null);
	}

	public PostItemOptView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PostItemOptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPostData(Post post) {
		// Clearing first lets the view be bound again with another post without stacking layouts.
		removeAllViews();
		mInfoView = null;
		if (UserBiz.getInstance().getLoginUser(getContext()).isTeacher()) {
			useTeacherView(post);
		} else {
			useParentView(post);
		}
	}

	private void useTeacherView(Post post) {
		Resources resources = getContext().getResources();
		mInfoView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_post_feedback_opt_teacher, this, false);
		addView(mInfoView);
		mInfoModeNameView = (TextView) mInfoView.findViewById(R.id.feedback_type_name);
		mFeedbackInfoView = (TextView) mInfoView.findViewById(R.id.feedback_info);
		mFeedbackPraiseInfoView = (TextView) mInfoView.findViewById(R.id.feedback_praise_info);
		mStudentImgListView = (StudentImgListView) mInfoView.findViewById(R.id.feedback_praise_stu_list);
		mFeedbackPraiseStuListHint = mInfoView.findViewById(R.id.feedback_praise_stu_list_hint);
		// Only the name entry is used here; the teacher path sets no icon.
		int[] feedbackTypeResIds = getFeedbackTypeResIds(post.confirmStatus);
		int infoModeNameResId = feedbackTypeResIds[0];
		mInfoModeNameView.setText(resources.getString(infoModeNameResId));
		final int hasFeedbackStuNum = post.confirmStudentsCount;
		// Left-justifies the count in three columns plus a space, e.g. 5 becomes 5 followed by
		// three spaces (4 chars), so counts of up to three digits give the highlighted part the
		// same width.
		String stuCountStr = String.format("%1$-3d ", hasFeedbackStuNum);
		int stuCountStrLen = stuCountStr.length();
		SpannableString hasFeedbackStr = new SpannableString(stuCountStr + " " + resources.getString(R.string.post_card_has_feedback_str));
		// Both spans cover only the padded count: azure colour and size 22, where the true flag
		// makes the size density-independent pixels.
		hasFeedbackStr.setSpan(new ForegroundColorSpan(resources.getColor(R.color.font_color_azure)), 0, stuCountStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hasFeedbackStr.setSpan(new AbsoluteSizeSpan(22, true), 0, stuCountStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFeedbackInfoView.setText(hasFeedbackStr);
		// The praised count is the size of topStuList, with null counted as 0.
		int praiseNumInt = (post.topStuList == null) ? 0 : post.topStuList.size();
		if (praiseNumInt > 0) {
			final String praiseNumStr = resources.getString(R.string.people_num_label_str, praiseNumInt);
			int praiseNumLen = praiseNumStr.length();
			SpannableString praiseNumSpannableStr = new SpannableString(new StringBuffer().append(resources.getString(R.string.post_card_teacher_praise_str)).append(" ")
					.append(praiseNumStr));
			// Only the trailing count string is coloured black, found by subtracting its length
			// from the end; e.g. a 4-char label, a space and a 3-char count colour chars 5 to 8.
			praiseNumSpannableStr.setSpan(new ForegroundColorSpan(resources.getColor(R.color.black)), praiseNumSpannableStr.length() - praiseNumLen,
					praiseNumSpannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFeedbackPraiseInfoView.setText(praiseNumSpannableStr);
			// The empty-list hint shows only when no student was praised.
			mFeedbackPraiseStuListHint.setVisibility(View.GONE);
		} else {
			mFeedbackPraiseInfoView.setText(resources.getString(R.string.post_card_teacher_no_praise_str));
			mFeedbackPraiseStuListHint.setVisibility(View.VISIBLE);
		}
		// The list is passed on as it is, even when it is null.
		mStudentImgListView.setStudentInfoList(post.topStuList);
	}

	/**
	 * Same praise section as the teacher layout, but instead of a count line it shows an icon for
	 * the feedback mode.
	 */
	private void useParentView(Post post) {
		Resources resources = getContext().getResources();
		mInfoView = LayoutInflater.from(this.getContext())
				.inflate(R.layout.view_post_feedback_parent, this, false);
		addView(mInfoView);
		mInfoModeNameView = (TextView) mInfoView
				.findViewById(R.id.feedback_type_name);
		mFeedbackIconView = (ImageView) mInfoView.findViewById(R.id.feedback_icon);
		mFeedbackInfoView = (TextView) mInfoView
				.findViewById(R.id.feedback_info);
		mFeedbackPraiseInfoView = (TextView) mInfoView
				.findViewById(R.id.feedback_praise_info);
		mStudentImgListView = (StudentImgListView) mInfoView
				.findViewById(R.id.feedback_praise_stu_list);
		mFeedbackPraiseStuListHint = mInfoView
				.findViewById(R.id.feedback_praise_stu_list_hint);

		int[] feedbackTypeResIds = getFeedbackTypeResIds(post.confirmStatus);
		mInfoModeNameView.setText(resources.getString(feedbackTypeResIds[0]));
		// A post that has feedback replaces both the mode name and the icon with the reviewed
		// label and icon.
		if(post.isFeedbacked()) {
			//已回复
			mFeedbackIconView.setImageResource(R.mipmap.reviewbook_icon);
			mInfoModeNameView.setText(resources.getString(R.string.has_fb_label_str));
		} else {
			mFeedbackIconView.setImageResource(feedbackTypeResIds[1]);
		}


		int praiseNumInt = (post.topStuList == null) ? 0
				: post.topStuList.size();
		if (praiseNumInt > 0) {
			final String praiseNumStr = resources.getString(
					R.string.people_num_label_str, praiseNumInt);
			int praiseNumLen = praiseNumStr.length();
			SpannableString praiseNumSpannableStr = new SpannableString(
					new StringBuffer()
							.append(resources
									.getString(R.string.post_card_teacher_praise_str))
							.append(" ").append(praiseNumStr));
			praiseNumSpannableStr.setSpan(new ForegroundColorSpan(resources
					.getColor(R.color.black)), praiseNumSpannableStr.length()
					- praiseNumLen, praiseNumSpannableStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFeedbackPraiseInfoView.setText(praiseNumSpannableStr);
			mFeedbackPraiseStuListHint.setVisibility(View.GONE);
		} else {
			mFeedbackPraiseInfoView.setText(resources
					.getString(R.string.post_card_teacher_no_praise_str));
			mFeedbackPraiseStuListHint.setVisibility(View.VISIBLE);
		}
		mStudentImgListView.setStudentInfoList(post.topStuList);
	}

	/**
	 * Returns {string id, icon id}. Status 4 uses the same icon as status 3; any other status
	 * leaves both entries 0.
	 */
	public static int[] getFeedbackTypeResIds(int confirmStatus) {
		int[] result = new int[2];
		switch (confirmStatus) {
			case 0:
				result[0] = R.string.feedback_mode_no_str;
				result[1] = R.mipmap.no_icon;
				break;
			case 1:
				result[0] = R.string.feedback_mode_txt_str;
				result[1] = R.mipmap.text_icon_2;
				break;
			case 2:
				result[0] = R.string.feedback_mode_pic_str;
				result[1] = R.mipmap.camera_icon_2;
				break;
			case 3:
				result[0] = R.string.feedback_mode_record_str;
				result[1] = R.mipmap.record_icon_2;
				break;
			case 4:
				result[0] = R.string.online_hw_str;
				result[1] = R.mipmap.record_icon_2;
				break;
		}
		return result;
	}

}
