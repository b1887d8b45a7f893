/*
 * Renders one class message that carries pictures, with its publisher and time, optional text, a
 * seen-count label and a comment list, and updates the view when results of its background
 * requests arrive. setView binds the message in mClassMsg, fires the comment, read-info and
 * mark-known requests, and passes itself as the callback. onRefreshView receives each result keyed
 * by an int type, updates the message object and the parent or teacher message table, and redraws
 * the affected widgets. initImage uses a grid for several pictures and one sized image for zero or
 * one picture, and getUrl picks a resized remote address for that single image. Flags stored on
 * the message (refresh comment, has sent request, has known) stop these requests from repeating on
 * later binds.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.adater.ClassMsgPictureListAdapter;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.FixedListView;
import com.midero.homeschool.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MessageContentPicture
 * @Description 图片类型消息体
 */
public class MessageContentPicture extends AMsgItemView implements IBaseRefreshViewListener {

    public MessageContentPicture(Context context, AttributeSet attrs) {
        super(context, attrs);

    }// end MessageContentPicture
     
    /**
     * The one-argument constructor sets the width limit for a single picture: the screen width in
     * pixels minus 108.5 dp converted to pixels. The field initializer for mPicMaxWidth runs right
     * after super() and before this line, so this value is the one kept.
     */
    public MessageContentPicture(Context context) {
        super(context);
        mPicMaxWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 108.5f);
    }// end MessageContentPicture

    private TextView mTvPublishTime;
    private TextView mTvPicContent;
    private TextView mTvKnowState;
    private GridView mGridViewPics;
    private ScaleImageView mIvPic;

    /**
     * Both sides of a single picture are scaled against this value in initImage.
     */
    private int mPicMaxWidth = 0;// 单图模式下图片自适应的最大宽度
    /**
     * Both DAOs are fetched in init. The parent table is used for PICTURE_PARENT messages, and the
     * teacher table for every other type when the seen count is saved.
     */
    private ParentClassMessageInfoData mParentClassMessageInfoData;
    private TeacherClassMessageInfoData mTeacherClassMessageInfoData;

    @Override
    protected void init() {
        // The lookups below fill view fields declared in the base class (comment button and list,
        // send state, retry) as well as this class's own, so all these ids must exist in
        // layout_message_content_picture.
        super.init();
        LayoutInflater.from(mContext).inflate(R.layout.layout_message_content_picture, this, true);
        mTvPublishTime = (TextView) this.findViewById(R.id.tv_publish_time_pic);
        mTvPicContent = (TextView) this.findViewById(R.id.tv_content_pic);
        mTvKnowState = (TextView) this.findViewById(R.id.tv_known_state_pic);
        mCommentBtn = (LinearLayout) this.findViewById(R.id.pic_comment_btn_view);
        mCommentView = (LinearLayout) this.findViewById(R.id.pic_comment_content_view);
        mCommentListview = (FixedListView) this.findViewById(R.id.msg_comment_list);
        mCommentShowHideBtnView = (LinearLayout) this.findViewById(R.id.comment_show_or_close_view);
        mAllCommentShowBtn = (LinearLayout) this.findViewById(R.id.comment_show_or_close_mark);
        mCommentHideImage = (ImageView) this.findViewById(R.id.comment_show_or_close_image);
        mCommentListTitle = (TextView) this.findViewById(R.id.comment_show_or_close_title);
        mGridViewPics = (GridView) this.findViewById(R.id.gridview_pics);
        mIvPic = (ScaleImageView) this.findViewById(R.id.iv_single_pic);
        mPbSendState = (ProgressBar) this.findViewById(R.id.pb_send_state);
        mIvPublishFail = (ImageView) this.findViewById(R.id.iv_publish_fail);
        mLayoutReSendMessage = (RelativeLayout) this.findViewById(R.id.layout_resend_msg);
        mTvRetry = (TextView) this.findViewById(R.id.tv_retry);
        mParentClassMessageInfoData = (ParentClassMessageInfoData) DataBaseHelper.getInstance().getDAO(
                ParentClassMessageInfoData.class);
        mTeacherClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(
                TeacherClassMessageInfoData.class);
    }// end init

    @Override
    protected void setView() {
        super.setView();
        // Comments are fetched only while the message's refresh flag is set. The 534 result clears
        // the flag, so later binds reuse the stored list.
        if (mClassMsg.isRefreshComment()) {
            ClassMessageBusiness.getAllCommentByMsgId(mContext, mClassMsg.getMessageId(), mClassMsg.getMsgTime(), this);
        }

        // 1: 消息已发送成功
        if (!mClassMsg.isHasSendRequest() && mClassMsg.getMsgSendState() == 1) {
            // The seen count is requested once per message. The 519 result sets hasSendRequest,
            // and this check reads it on later binds.
            mBusiness.getNoteReadInfo(mClassMsg.getClassId(), mClassMsg.getMessageId(), this);
        }

        // The cast requires the message data to be a ClassMsgPicture for every message type this
        // view shows.
        final ClassMsgPicture msgPicture = (ClassMsgPicture) mClassMsg.getData();
        mCommentList = mClassMsg.getAllCommentList();
        // The publisher name and the formatted time, separated by a space, pass through
        // getPublishTimeShowTextHtml and are rendered as HTML.
        mTvPublishTime.setText(Html.fromHtml(getPublishTimeShowTextHtml(msgPicture.getPublisher() + " "
                + DateUtil.getSingleMessageTime(msgPicture.getPubTime()))));
        // Null or empty text hides the caption entirely instead of leaving an empty line.
        if (!TextUtils.isEmpty(msgPicture.getContent())) {
            mTvPicContent.setText(msgPicture.getContent());
            mTvPicContent.setVisibility(View.VISIBLE);
        } else {
            mTvPicContent.setVisibility(View.GONE);
        }

        mTvKnowState.setText(msgPicture.getKnow_state());
        mCommentListview.setAdapter(mAdapter);
        showCommentView();
        initImage(msgPicture);
        // Only parent-side messages mark themselves. The server is told once while has_known is 0,
        // and the 58 result sets it to 1. The local table records the message as read while its
        // read state is still 0.
        if (mMessageType == MessageType.PICTURE_PARENT) {
            if (((ClassMsgPicture) mClassMsg.getData()).getHas_known() == 0) {
                mBusiness.noteRead(mClassMsg.getMessageId(), mClassMsg.getClassId(), mClassMsg.getMemberId(), this);
            }
            if (mClassMsg.getMsgReadState() == 0) {
                mParentClassMessageInfoData.setMessageRead(mClassMsg.getMessageId(), mClassMsg.getClassId(),
                        mClassMsg.getMemberId());
            }
        }

        // The listener is set again on every bind, replacing the previous one. A tap anywhere on
        // the picture block is reported to mListener as R.id.layout_pic, and mListener may be
        // null.
        this.findViewById(R.id.layout_pic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(R.id.layout_pic);
                }
            }
        });

        this.findViewById(R.id.layout_pic).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick();
                }
                // Returning true consumes the long press, so the click listener above does not
                // also fire when the finger lifts.
                return true;
            }
        });
    }// end setView

    @Override
    public void onRefreshView(int type, Object obj) {
        // The same ClassMsgPicture object is changed and stored back on the message, so the next
        // setView sees the update.
        ClassMsgPicture msgPicture = (ClassMsgPicture) mClassMsg.getData();
        switch (type) {
            case 58:// 标记已知晓成功
                msgPicture.setHas_known(1);
                mClassMsg.setData(msgPicture);
                if (mMessageType == MessageType.PICTURE_PARENT) {
                    mParentClassMessageInfoData.setNoteHasKnown(mClassMsg.getMessageId(), mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                }
                break;
            case 519:// 查看状态
                mClassMsg.setHasSendRequest(true);
                // TextUtils.isEmpty treats null as empty, so a null or empty result shows the
                // default label. A non-empty obj is cast to String.
                String knowState = TextUtils.isEmpty((String) obj) ? "0人已查看" : (String) obj;
                msgPicture.setKnow_state(knowState);
                mClassMsg.setData(msgPicture);
                mTvKnowState.setText(msgPicture.getKnow_state());
                // Parent messages store the count in the parent table; every other type stores it
                // in the teacher table.
                if (mMessageType == MessageType.PICTURE_PARENT) {
                    mParentClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                }else{
                    mTeacherClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(),
                            mClassMsg.getMemberId());
                }
                break;
            case 534:// 评论列表

                // A null result leaves the refresh flag set, so the next setView requests the
                // comments again.
                if (obj != null) {
                    mCommentList = (List) obj;
                    // 刷新评论
                    mClassMsg.setRefreshComment(false);
                    mClassMsg.setAllCommentList(mCommentList);
                    showCommentView();
                }
                break;
        }
    }// end onRefreshView

    public void initImage(final ClassMsgPicture msgPicture) {
        // With more than one picture, a grid shows all of them, and a tap reports the full list
        // and the tapped position. With one or no picture, the single ScaleImageView is used, and
        // a tap reports index 0.
        if (msgPicture.getPictures().size() > 1) {// 多图模式
            mIvPic.setVisibility(View.GONE);
            mGridViewPics.setVisibility(View.VISIBLE);
            mGridViewPics.setAdapter(new ClassMsgPictureListAdapter(msgPicture.getPictures(), mContext));
            mGridViewPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListener != null) {
                        mListener.onClickItemPicture(msgPicture.getPictures(), position);
                    }
                }
            });
        } else {// 单图模式
            mIvPic.setVisibility(View.VISIBLE);
            mIvPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickItemPicture(msgPicture.getPictures(), 0);
                    }
                }
            });
            mGridViewPics.setVisibility(View.GONE);
            // With no pictures, the single image view stays visible but nothing is loaded into it.
            if (msgPicture.getPictures().size() != 0) {
                Picture picture = (Picture) msgPicture.getPictures().get(0);
                // Scale is height over width: the longer side gets mPicMaxWidth and the other side
                // follows the ratio. With mPicMaxWidth 600, a 1000x2000 picture gives scale 2,
                // height 600 and width 300. A 2000x1000 picture gives scale 0.5, width 600 and
                // height 300. A square picture gives 600x600.
                float scale = (float) (1.0 * picture.getHeight() / picture.getWidth());
                if (scale > 1.0f) {

                    mIvPic.setImageHeight(mPicMaxWidth);
                    mIvPic.setImageWidth((int) (mPicMaxWidth / scale));
                } else {
                    mIvPic.setImageWidth(mPicMaxWidth);
                    mIvPic.setImageHeight((int) (mPicMaxWidth * scale));
                }
                if (!TextUtils.isEmpty(picture.getPath())) {
                    ImageLoader.getInstance().displayImage("file://" + picture.getPath(), mIvPic,
                            HomeSchool.options);
                } else {
                    ImageLoader.getInstance().displayImage(getUrl(picture), mIvPic, HomeSchool.options);
                }
            }

        }
    }// end initImage

    // 根据数据库的图片转成路径
    public ArrayList<String> getPathsFromPictures(List<Picture> pictures) {
        // Produces one entry per picture, in the same order: the local path when it is not empty,
        // else the remote url.
        ArrayList<String> list = new ArrayList<String>();
        for (Picture pic : pictures) {
            if (!TextUtils.isEmpty(pic.getPath())) {
                list.add(pic.getPath());
            } else {
                list.add(pic.getUrl());
            }
        }
        return list;
    }// end getPathsFromPictures

    public String getUrl(Picture picture) {
        // Starts from the plain url and adds a resize suffix only when the picture is large
        // enough.
        String origon = picture.getUrl();
        // After the flip below, scale is the long side over the short side, so it is at least 1.
        // Exactly 1 means a square picture.
        float scale = (float) (1.0 * picture.getWidth() / picture.getHeight());
        if (scale < 1.0f) {
            scale = (float) (1.0 * picture.getHeight() / picture.getWidth());
        }

        // For a non-square picture, the w/960 suffix is added when the longer side is at least
        // 960. For example, 1920x1080 becomes url + "?imageView2/0/w/960", while 900x600 keeps the
        // plain url.
        if (scale > 1.0f) {// 选标准图
            if (picture.getWidth() > picture.getHeight()) {
                if (picture.getWidth() >= 960) {
                    origon = origon + "?imageView2/0/w/960";
                }
            } else {
                if (picture.getHeight() >= 960) {
                    origon = origon + "?imageView2/0/w/960";
                }
            }

        } else {// 选大图
            // For a square picture, width > height is false, so only the width check applies.
            // 800x800 gets "?imageView2/0/h/640", and 500x500 keeps the plain url.
            if (picture.getWidth() > picture.getHeight()) {
                if (picture.getHeight() >= 640) {
                    origon = origon + "?imageView2/0/h/640";
                }
            } else {
                if (picture.getWidth() >= 640) {
                    origon = origon + "?imageView2/0/h/640";
                }
            }
        }
        return origon;
    }// end getUrl
}
