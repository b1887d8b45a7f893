/*
 * Renders the attachments of a ClassMsg in a mode fixed by init: hidden, one scaled image, a
 * picture grid, or a homework attachment list. init must run first, because the constructors
 * neither inflate the layout nor look up the child views. setView stores the message and fills the
 * two picture modes, while the homework list is filled only by showHwAttachments. Taps on a
 * picture open PicturePreviewActivity with every path shown, preferring a local path over the
 * remote url.
 */
package com.midero.homeschool.message.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.message.adapter.PictureAttachmentListAdapter;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.GridViewForListView;
import com.midero.homeschool.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttachmentShowView extends RelativeLayout {
	/**
	 * Mode codes passed to init; each one selects which child view is visible.
	 */
	public static final int TYPE_NO_ATTACHMENT = 0;
	public static final int TYPE_SINGLE_PIC_ATTACHMENT = 1;
	public static final int TYPE_PIC_ATTACHMENTS = 2;
	public static final int TYPE_HW_ATTACHMENTS = 3;

	private Context mContext;
	/**
	 * The largest side allowed for the single image, in pixels: the screen width less 108.5dp.
	 */
	private int mPicMaxWidth;
	private int mAttachType;
	private ClassMsg mClassMsg;
	private GridViewForListView mGvPicAttachments;
	private ScaleImageView mIvSinglePicAttachment;
	private HomeworkAttachmentListView mLvHwAttachments;

	private PictureAttachmentListAdapter mPicAttachmentAdapter;

	public AttachmentShowView(Context context) {
		super(context);
	}

	public AttachmentShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttachmentShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates the layout and wires the click handlers; a type outside the four codes leaves every
	 * visibility untouched.
	 */
	public void init(Context context, int type) {
		mPicMaxWidth = ScreenUtil.getScreenWidth(context)
				- ScreenUtil.dip2px(context, 108.5f);
		this.mContext = context;
		this.mAttachType = type;
		LayoutInflater.from(context).inflate(
				R.layout.layout_attachment_show_view, this, true);
		mGvPicAttachments = (GridViewForListView) findViewById(R.id.gridview_pics);
		mIvSinglePicAttachment = (ScaleImageView) findViewById(R.id.iv_single_pic);
		mLvHwAttachments = (HomeworkAttachmentListView) findViewById(R.id.list_hw_attachment);

		mPicAttachmentAdapter = new PictureAttachmentListAdapter(mContext);
		mGvPicAttachments.setAdapter(mPicAttachmentAdapter);
		mGvPicAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				// Uses the adapter's current data, so the index of the tapped cell matches an
				// entry of the list.
				ArrayList<String> pathList = new ArrayList<String>();
				for (PictureAttachment picture : mPicAttachmentAdapter.getDataList()) {
					pathList.add(TextUtils.isEmpty(picture.path) ? picture.url : picture.path);
				}
				bd.putStringArrayList("path_list", pathList);
				bd.putInt("cur_index", position);
				ActivityUtil.next((Activity) mContext,
						PicturePreviewActivity.class, bd, 0,
						R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
			}
		});
		mIvSinglePicAttachment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				ArrayList<String> pathList = new ArrayList<String>();
				// Takes the first attachment of the stored message as a picture; setView or
				// setClassMsg must have run before this tap.
				PictureAttachment picture = (PictureAttachment) mClassMsg.attachments.get(0);
				pathList.add(TextUtils.isEmpty(picture.path) ? picture.url : picture.path);
				bd.putStringArrayList("path_list", pathList);
				bd.putInt("cur_index", 0);
				ActivityUtil.next((Activity) mContext,
						PicturePreviewActivity.class, bd, 0,
						R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
			}
		});
		switch (mAttachType) {
		case TYPE_NO_ATTACHMENT:
			setVisibility(View.GONE);
			break;
		case TYPE_SINGLE_PIC_ATTACHMENT:
			setVisibility(View.VISIBLE);
			mIvSinglePicAttachment.setVisibility(View.VISIBLE);
			mLvHwAttachments.setVisibility(View.GONE);
			mGvPicAttachments.setVisibility(View.GONE);
			break;
		case TYPE_PIC_ATTACHMENTS:
			setVisibility(View.VISIBLE);
			mIvSinglePicAttachment.setVisibility(View.GONE);
			mLvHwAttachments.setVisibility(View.GONE);
			mGvPicAttachments.setVisibility(View.VISIBLE);
			break;
		case TYPE_HW_ATTACHMENTS:
			setVisibility(View.VISIBLE);
			mIvSinglePicAttachment.setVisibility(View.GONE);
			mLvHwAttachments.setVisibility(View.VISIBLE);
			mGvPicAttachments.setVisibility(View.GONE);
			break;
		}

	}

	public void setView(ClassMsg classMsg) {
		this.mClassMsg = classMsg;
		// Homework mode does nothing here; call showHwAttachments for it.
		if (mAttachType == TYPE_PIC_ATTACHMENTS) {
			showPicAttachments();
		} else if (mAttachType == TYPE_SINGLE_PIC_ATTACHMENT) {
			showSinglePicAttachment();
		}
	}

	public void setClassMsg(ClassMsg classMsg) {
		this.mClassMsg = classMsg;
	}

	public void showPicAttachments() {
		List<PictureAttachment> attachments = new ArrayList<PictureAttachment>();
		// Keeps only image-type attachments, so mixed lists display just their pictures.
		for (Attachment attachment : mClassMsg.attachments) {
			if (Attachment.ATTACHMENT_TYPE_IMG.equals(attachment.type)) {
				attachments.add((PictureAttachment) attachment);
			}
		}
		mPicAttachmentAdapter.setDataList(attachments);
	}

	public void showSinglePicAttachment() {
		PictureAttachment picture = (PictureAttachment) mClassMsg.attachments
				.get(0);
		// scale is height over width. With a 600px limit, a 1200x1800 picture (scale 1.5) becomes
		// 400x600, and a 1600x900 picture (scale 0.5625) becomes 600x337.
		float scale = (float) (picture.height * 1.0 / picture.width);
		if (scale > 1) {
			mIvSinglePicAttachment.setImageHeight(mPicMaxWidth);
			mIvSinglePicAttachment.setImageWidth((int) (mPicMaxWidth / scale));
		} else {
			mIvSinglePicAttachment.setImageWidth(mPicMaxWidth);
			mIvSinglePicAttachment.setImageHeight((int) (mPicMaxWidth * scale));
		}
		if (!TextUtils.isEmpty(picture.path)) {
			ImageLoader.getInstance().displayImage(
					"file://" + picture.path,
					mIvSinglePicAttachment, HomeSchool.options);
		} else {
			ImageLoader.getInstance().displayImage(
					getUrl(picture), mIvSinglePicAttachment,
					HomeSchool.options);
		}
	}

	public void showHwAttachments() {
		// Collects only homework-type attachments, then hands the message, that group and the
		// context to the list view.
		Group<HomeworkAttachment> attachments = new Group<HomeworkAttachment>();
		for (Attachment attachment : mClassMsg.attachments) {
			if (Attachment.ATTACHMENT_TYPE_HOMEWORK.equals(attachment.type)) {
				attachments.add((HomeworkAttachment) attachment);
			}
		}
		mLvHwAttachments.init(mClassMsg, attachments, mContext);
	}

	/**
	 * scale becomes the long side over the short side, so it is always at least 1. A non-square
	 * picture whose long side is at least 960 gets the w/960 suffix. A square one with sides of
	 * 640 or more gets the h/640 suffix. For example, 2000x1000 gets "?imageView2/0/w/960",
	 * 700x700 gets "?imageView2/0/h/640", and 500x300 stays unchanged.
	 */
	public String getUrl(PictureAttachment picture) {
		String url = picture.url;
		float scale = (float) (picture.width * 1.0 / picture.height);
		if (scale < 1) {
			scale = (float) (picture.height * 1.0 / picture.width);
		}

		if (scale > 1) {
			if (picture.width > picture.height) {
				if (picture.width >= 960) {
					url += "?imageView2/0/w/960";
				}
			} else {
				if (picture.height >= 960) {
					url += "?imageView2/0/w/960";
				}
			}
		} else {
			if (picture.width > picture.height) {
				if (picture.height >= 640) {
					url += "?imageView2/0/h/640";
				}
			} else {
				if (picture.width >= 640) {
					url += "?imageView2/0/h/640";
				}
			}
		}

		return url;
	}

}
