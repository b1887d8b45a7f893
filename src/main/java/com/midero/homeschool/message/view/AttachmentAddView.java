/*
 * Lets the user build the attachments for an outgoing item: a picture grid in message mode, or a
 * homework attachment list with an add footer in homework mode. Selection state lives in the
 * static lists of AttachmentGlobalObject, which this view reads and changes directly. The picture
 * list may carry a trailing "end" entry that is not a picture path and is filtered out wherever
 * paths are used. The view launches the picker and preview activities, and callers are expected to
 * call refresh after the shared lists change. getAttachments builds the result for the current
 * mode, and deletions are reported through OnAttachmentDelListener.
 */
package com.midero.homeschool.message.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.activity.BookListFilterActivity;
import com.midero.homeschool.media.activity.ChoosePictureActivity;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.media.adapter.SelectPictureListAdapter;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.adapter.HomeworkAttachmentListAdapter;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.MessageChoiceBean.MessageChoice;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.FixedListView;
import com.midero.homeschool.widget.GridViewForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发作业：附件/发消息：图片
 */
public class AttachmentAddView extends RelativeLayout {
	/**发作业时，最大添加数量*/
	public static final int HW_ATTACHMENT_SIZE_LIMIT = 3;
	/**发消息时，最大添加数量*/
	public static final int PIC_ATTACHMENT_SIZE_LIMIT = 9;

	private Context mContext;
	private ClassItem mClassItem;
	private GridViewForListView mGvPicAttachment;
	private SelectPictureListAdapter mPicAttachmentAdapter;
	private FixedListView mLvHwAttachment;
	private HomeworkAttachmentListAdapter mHwAttachmentAdapter;
	private View mHwAttachmentListFooterView;
	/**
	 * The footer cell of the homework list; tapping it opens the book picker, and it carries the
	 * one-time "add more" guide.
	 */
	private AddPicFlagView mLayoutAddHwAttachment;
	
	/**
	 * Starts in picture mode; setCurAttachmentType switches the mode and toggles which list is
	 * visible.
	 */
	private MessageChoice mCurAttachmentType = MessageChoice.PICTURE;
	private OnAttachmentDelListener mListener;
	/**
	 * @param curAttachmentType
	 *            the mCurAttachmentType to set
	 */
	public void setCurAttachmentType(MessageChoice curAttachmentType) {
		this.mCurAttachmentType = curAttachmentType;
		// Making the footer visible lets AddPicFlagView schedule its guide, and writing the
		// preference makes views built later pass false to isHasShowGuide, so the guide appears
		// only once across sessions.
		if (mCurAttachmentType == MessageChoice.HW_BOOK) {//作业
			mLvHwAttachment.setVisibility(View.VISIBLE);
			mGvPicAttachment.setVisibility(View.GONE);
			//添加引导显示
			mLayoutAddHwAttachment.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean(mContext, "has_show_add_more_hw_guide", true);
		}else{//消息
			mGvPicAttachment.setVisibility(View.VISIBLE);
			mLvHwAttachment.setVisibility(View.GONE);
		}
	}
	
	public void setClassItem(ClassItem classItem){
		this.mClassItem = classItem;
		
	}
	
	public void setOnAttachmentDelListener(OnAttachmentDelListener listener) {
		this.mListener = listener;
	}

	public AttachmentAddView(Context context) {
		super(context);
		init(context);
	}

	public AttachmentAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs from both constructors, so all child views and adapters exist before any setter is
	 * called.
	 */
	public void init(final Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_add_attachment, this, true);
		
		// 消息
		mGvPicAttachment = (GridViewForListView) findViewById(R.id.gridview_select_pics);
		mPicAttachmentAdapter = new SelectPictureListAdapter(context);
		mGvPicAttachment.setAdapter(mPicAttachmentAdapter);
		mPicAttachmentAdapter
				.setOnClickAddPictureListener(new SelectPictureListAdapter.OnClickAddPictureListener() {
					public void onClick() {
						// A picture list of 10 entries counts as full and the chooser is not
						// opened; otherwise the "end" marker is removed from the shared list
						// before ChoosePictureActivity starts.
						if (AttachmentGlobalObject.mCurSelectPics.size() != 10) {
							//隐藏引导
							mPicAttachmentAdapter.hideAddMorePicGuide();
							AttachmentGlobalObject.mCurSelectPics.remove("end");
							Bundle bd = new Bundle();
							bd.putBoolean("from_add_picture", true);
							bd.putSerializable("class_item", mClassItem);
							ActivityUtil.next((Activity) context,
									ChoosePictureActivity.class, bd, 0);
						}
					}
				});
		mPicAttachmentAdapter
				.setOnClickDelPictureListener(new SelectPictureListAdapter.OnClickDelPictureListener() {
					@Override
					public void onClick(int position) {
						// Appends "end" at the tail first, so the index-based remove below (the
						// int overload, not remove by value) still deletes the picture the user
						// tapped.
						if (AttachmentGlobalObject.mCurSelectPics
								.contains("end") == false) {
							AttachmentGlobalObject.mCurSelectPics.add("end");
						}
						AttachmentGlobalObject.mCurSelectPics.remove(position);
						// Setting the adapter again makes the grid rebuild all of its cells after
						// the list changed.
						mGvPicAttachment.setAdapter(mPicAttachmentAdapter);
						if(mListener != null){
							mListener.onDel();
						}
					}
				});
		mGvPicAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a tap on the last cell when that cell holds "end"; every other cell
				// opens the preview.
				if (!((position == mPicAttachmentAdapter.getCount() - 1) && ("end"
						.equals(mPicAttachmentAdapter.getItem(position)))))
					{
						Bundle bd = new Bundle();
						// A copy without the marker is sent, and because the marker sits at the
						// tail, position still indexes the same picture in the copy.
						ArrayList<String> paths = new ArrayList<String>(AttachmentGlobalObject.mCurSelectPics);
						paths.remove("end");
						bd.putInt("cur_index", position);
						bd.putStringArrayList("path_list", paths);
						// 预览模式为此类型
						bd.putInt("preview_mode", 0);
						ActivityUtil.next((Activity) context,
								PicturePreviewActivity.class,
								bd, 0, R.anim.pic_preview_fade_in,
								R.anim.pic_preview_fade_out);
					}
			}
		});
		
		//作业
		mLvHwAttachment = (FixedListView) findViewById(R.id.list_hw_attachment);
		mHwAttachmentAdapter = new HomeworkAttachmentListAdapter(context);
		// Inflated with no parent, so the footer root has no layout params of its own; the sized
		// child below gets its params from the footer layout.
		mHwAttachmentListFooterView = LayoutInflater.from(context).inflate(R.layout.layout_hw_attachment_list_footer, null);
		 mLayoutAddHwAttachment = (AddPicFlagView) mHwAttachmentListFooterView.findViewById(R.id.layout_add_hw_attachment);
		 //是否已显示过引导
		 mLayoutAddHwAttachment.isHasShowGuide(!PreferenceUtil.getBoolean(mContext, "has_show_add_more_hw_guide",false));
		 mLayoutAddHwAttachment.setTips(mContext.getString(R.string.add_more_hw_tips_str));
		 // Makes the add cell square, with each side equal to the picture grid's item width.
		 ViewGroup.LayoutParams paramsTmp = mLayoutAddHwAttachment.getLayoutParams();
		 paramsTmp.width =  mPicAttachmentAdapter.getItemWidht()	;
		 paramsTmp.height  = mPicAttachmentAdapter.getItemWidht();
		 mLayoutAddHwAttachment.setLayoutParams(paramsTmp);
		
		// The footer is added before setAdapter; ListView on older platform versions rejects
		// footers added after an adapter is set.
		mLvHwAttachment.addFooterView(mHwAttachmentListFooterView);
		mLvHwAttachment.setAdapter(mHwAttachmentAdapter);
		mLvHwAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < mHwAttachmentAdapter.getCount()) {
				}
				
			}
		});
		mLayoutAddHwAttachment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLayoutAddHwAttachment.closeGuide();
				Bundle bd = new Bundle();
				bd.putSerializable("class_item", mClassItem);
				bd.putBoolean("from_add_picture", true);
				ActivityUtil.next(
						(Activity) context, BookListFilterActivity.class, bd, 0);
			}
		});
		mHwAttachmentAdapter.setOnHwAttachmentDeleteListener(new HomeworkAttachmentListAdapter.OnHwAttachmentDeleteListener() {
			
			@Override
			public void onDelete() {
				// Puts the add footer back once a delete takes the count below the 3-item limit
				// and no footer is attached; when no attachments remain, the guide is closed.
				if(AttachmentGlobalObject.mCurSelectHwAttachments.size() != HW_ATTACHMENT_SIZE_LIMIT && mLvHwAttachment.getFooterViewsCount() == 0){
					mLvHwAttachment.addFooterView(mHwAttachmentListFooterView);
				}
				if (AttachmentGlobalObject.mCurSelectHwAttachments.size() == 0) {
					mLayoutAddHwAttachment.closeGuide();
				}
				if(mListener != null){
					mListener.onDel();
				}
			}
		});
		
		// Starting from GONE means a later VISIBLE is a real change in
		// AddPicFlagView.setVisibility, which is what schedules its guide.
		mLayoutAddHwAttachment.setVisibility(View.GONE);
		if(mCurAttachmentType == MessageChoice.HW_BOOK){//作业
			mLvHwAttachment.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean(mContext, "has_show_add_more_hw_guide", true);
			mGvPicAttachment.setVisibility(View.GONE);
			//添加引导
			mLayoutAddHwAttachment.setVisibility(View.VISIBLE);
		}else{//消息
			mGvPicAttachment.setVisibility(View.VISIBLE);
			mLvHwAttachment.setVisibility(View.GONE);
		}
		
	

	}

	/**
	 * Homework mode: at 3 items the footer is removed so no more can be added, and below 3 it is
	 * re-added if missing. Picture mode: a list of 10 entries loses its "end" marker.
	 */
	public void refresh() {
		if (mCurAttachmentType == MessageChoice.HW_BOOK) {
			mHwAttachmentAdapter.notifyDataSetChanged();
			
			if(AttachmentGlobalObject.mCurSelectHwAttachments.size() == HW_ATTACHMENT_SIZE_LIMIT ) {
				mLvHwAttachment.removeFooterView(mHwAttachmentListFooterView);
			}else if(mLvHwAttachment.getFooterViewsCount() == 0){
				mLvHwAttachment.addFooterView(mHwAttachmentListFooterView);
			}
		} else {
			if (AttachmentGlobalObject.mCurSelectPics.size() == 10) {
				AttachmentGlobalObject.mCurSelectPics.remove("end");
			}
			mPicAttachmentAdapter.notifyDataSetChanged();
		}
	}
	
	public boolean hasAttachment() {
		// More than one picture entry is required because the list can hold just the "end" marker;
		// homework attachments count from one.
		if(AttachmentGlobalObject.mCurSelectPics.size() > 1
				|| AttachmentGlobalObject.mCurSelectHwAttachments.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a new list built from the shared selections of the current mode only, so later
	 * changes to this list do not touch the selections.
	 */
	public List<Attachment> getAttachments(){
		List<Attachment> attachments = new ArrayList<Attachment>();
		if (mCurAttachmentType == MessageChoice.HW_BOOK) {
			attachments.addAll(AttachmentGlobalObject.mCurSelectHwAttachments);
		}else{
			attachments.addAll(generatePictures());
		}
		return attachments;
	}
	
	public void hideGuide(){
		mPicAttachmentAdapter.hideAddMorePicGuide();
		mLayoutAddHwAttachment.closeGuide();
	}
	

	/**
	 * Builds a local PictureAttachment for every selected path except "end", with an empty url and
	 * the size read from the file.
	 */
	public List<PictureAttachment> generatePictures() {
		List<PictureAttachment> pictures = new ArrayList<PictureAttachment>();
		for (String path : AttachmentGlobalObject.mCurSelectPics) {
			if ("end".equals(path)) {
				continue;
			}
			PictureAttachment picture = new PictureAttachment();
			picture.type = Attachment.ATTACHMENT_TYPE_IMG;
			picture.url = "";
			picture.path = path;
			String imageSize = PictureUtil.getImageSize(path);
			// getImageSize returns "WIDTHxHEIGHT"; "800x600" gives width 800 and height 600, and a
			// part that is not a number throws NumberFormatException.
			picture.height = Integer.valueOf(imageSize.split("x")[1]);
			picture.width = Integer.valueOf(imageSize.split("x")[0]);
			pictures.add(picture);
		}
		return pictures;
	}
	
	/**
	 * Called after a picture or homework attachment is deleted, once the shared list has been
	 * updated.
	 */
	public interface OnAttachmentDelListener{
		void onDel();
	}
	
}
