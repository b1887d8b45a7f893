/*
 * Screen where a teacher composes a picture post for one class, backed by the shared
 * MediaGlobalObject state that outlives this activity. The selected picture paths live in
 * MediaGlobalObject.mCurSelectPics, whose last entry may be the placeholder string "end" that the
 * grid shows as the add-picture slot. The typed text is saved to MediaGlobalObject on pause and
 * restored in setView, so a trip to the chooser or preview screen keeps the draft. Sending builds
 * a class message with one Picture per real path, stores it and the class's last-message state,
 * fires bus events, then starts UploadService with the message id and closes the screen.
 */
package com.midero.homeschool.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMessageState;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.media.adapter.SelectPictureListAdapter;
import com.midero.homeschool.media.bean.MediaGlobalObject;
import com.midero.homeschool.media.bussiness.SendPictureBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageStateInfoData;
import com.midero.homeschool.upload.UploadService;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonNoticeConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PublishPictureActivity extends AHeadCommonBaseActivity implements View.OnClickListener, IBaseRefreshViewListener{
    private GridView mGdSelectPics;
    private EditText mEtText;
    private SelectPictureListAdapter mAdapter;
    private SendPictureBusiness mBusiness;
    private TeacherClassMessageInfoData mTeacherClassMessageInfoData;
    private TeacherClassMessageStateInfoData mClassMessageStateInfoData;

    private CommonNoticeConfirmDialog mDelPicConfirmDialog;
    // 删除当前删除图片的位置
    private int mCurDelPicPosition = 0;
    // 班级消息对象
    private ClassItem mClassItem;
    private CommonNoticeConfirmDialog mExitEditConfirmDialog;
    private TextView mTvSend;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forces the reported orientation to portrait before the base class handles the change.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_publish_picture);
        setTitle(getString(R.string.publish_picture));
        initView();
        initData();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新放置末尾的添加图片占位项
        MediaGlobalObject.mCurSelectPics.remove("end");
        if (MediaGlobalObject.mCurSelectPics.size() < 3) {
            MediaGlobalObject.mCurSelectPics.add("end");
        }
        mAdapter.notifyDataSetChanged();
        refreshTitleButtonStatus();
    }

    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        mGdSelectPics = (GridView) findViewById(R.id.gridview_select_pics);
        mEtText = (EditText) findViewById(R.id.et_say_something);

        // Deletion asks for confirmation; the first listener only cancels, the second deletes.
        mDelPicConfirmDialog = new CommonNoticeConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelPicConfirmDialog.dismiss();

            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDelPicConfirmDialog.dismiss();

                // The placeholder is appended before removing by position so a full list regains
                // its add slot, e.g. [a, b, c] becomes [a, b, c, end] and then, with position 1,
                // [a, c, end].
                if (!MediaGlobalObject.mCurSelectPics.contains("end")) {
                    MediaGlobalObject.mCurSelectPics.add("end");
                }
                MediaGlobalObject.mCurSelectPics.remove(mCurDelPicPosition);
                mAdapter.notifyDataSetChanged();

                // A size of 1 means only the placeholder is left, so the send button is greyed
                // out.
                if (MediaGlobalObject.mCurSelectPics.size() == 1) {
                    refreshTitleButtonStatus();
                }

            }
        }, getString(R.string.del_pic_notice));
        mDelPicConfirmDialog.setButtonsText(getString(R.string.cancel), getString(R.string.delete));
        mExitEditConfirmDialog = new CommonNoticeConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitEditConfirmDialog.dismiss();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitEditConfirmDialog.dismiss();
                // Shared draft data and the text box are both cleared before leaving, so onPause
                // saves an empty description rather than the old draft.
                MediaGlobalObject.clearPublishData();
                mEtText.setText("");
                ActivityUtil.goBack(getContext());
            }
        }, getString(R.string.exit_edit));
        mExitEditConfirmDialog.setButtonsText(getString(R.string.cancel), getString(R.string.exit));

        mTvSend = (TextView) findViewById(R.id.tv_menu);
    }

    @Override
    public void initData() {
        // The placeholder is added if missing so the grid always offers an add slot on entry.
        if (!MediaGlobalObject.mCurSelectPics.contains("end")) {
            MediaGlobalObject.mCurSelectPics.add("end");
        }
        if (getIntent() != null) {
            // The class item is required later: publishPicture reads its class info and message
            // state without a null check.
            mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
        }

        mTeacherClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(
                TeacherClassMessageInfoData.class);
        mClassMessageStateInfoData = (TeacherClassMessageStateInfoData) DataBaseHelper.getInstance().getDAO(
                TeacherClassMessageStateInfoData.class);
        mBusiness = new SendPictureBusiness();
        mAdapter = new SelectPictureListAdapter(getContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the typed text in shared state, because the chooser and preview screens cover this
        // one and it may be recreated.
        MediaGlobalObject.mCurInputPicDescription = mEtText.getText().toString();
    }

    @Override
    public void setView() {
        mEtText.setText(MediaGlobalObject.mCurInputPicDescription);
        mAdapter.setOnClickAddPictureListener(new SelectPictureListAdapter.OnClickAddPictureListener() {
            @Override
            public void onClick() {
                // A list of four entries is treated as full and only shows a notice.
                if (MediaGlobalObject.mCurSelectPics.size() == 4) {
                    showToastMsg(getString(R.string.choose_picture_notice));
                } else {
                    // The placeholder is dropped before opening the chooser; onResume puts it back
                    // at the end when this screen returns.
                    MediaGlobalObject.mCurSelectPics.remove("end");
                    Bundle bd = new Bundle();
                    bd.putSerializable("class_item", mClassItem);
                    bd.putBoolean("from_add_picture", true);
                    ActivityUtil.next(getContext(), ChoosePictureActivity.class, bd, 0);

                }
            }
        });
        mAdapter.setOnClickDelPictureListener(new SelectPictureListAdapter.OnClickDelPictureListener() {
            @Override
            public void onClick(int position) {
                mCurDelPicPosition = position;
                mDelPicConfirmDialog.show();
            }
        });
        mGdSelectPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the trailing placeholder are ignored here; only real pictures open the
                // preview.
                if (position == mAdapter.getCount() - 1
                        && "end".equals(mAdapter.getItem(position))) {
                    return;
                }

                Bundle bd = new Bundle();
                // The preview gets a copy of the paths without the placeholder; since the
                // placeholder is last, the grid position is also the index into this copy.
                ArrayList<String> paths = new ArrayList<String>(MediaGlobalObject.mCurSelectPics);
                paths.remove("end");
                bd.putInt("cur_index", position);
                bd.putStringArrayList("path_list", paths);
                bd.putInt("preview_mode", 0);
                ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0, R.anim.pic_preview_fade_in,
                        R.anim.pic_preview_fade_out);

            }
        });
        mGdSelectPics.setAdapter(mAdapter);
        findViewById(R.id.layout_back).setOnClickListener(this);
        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setText(getString(R.string.send));

        // Runs before the click listener is attached, so the button starts disabled when only the
        // placeholder is present.
        refreshTitleButtonStatus();
        mTvSend.setOnClickListener(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                mExitEditConfirmDialog.show();
                break;

            case R.id.tv_menu:
                publishPicture();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press asks for confirmation instead of leaving; repeats from a held key
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            mExitEditConfirmDialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the message, saves it and the class state, tells listeners, then hands the upload to
     * UploadService and closes. Both the message and its pictures share one timestamp and one
     * random message id.
     */
    public void publishPicture() {
        ClassMsg msg = new ClassMsg();
        Date cur_date = new Date();

        msg.setMsgType(3);
        msg.setMsgTime(cur_date.getTime());
        msg.setMsgSendState(0);
        msg.setClassId(mClassItem.classInfo.getClassId());
        msg.setMemberId(mClassItem.classInfo.getMemberId());
        // This random id links the stored message, its pictures and the upload service request.
        msg.setMessageId(UUID.randomUUID().toString());

        ClassMsgPicture pictureMsg = new ClassMsgPicture();
        pictureMsg.setPubTime(cur_date.getTime());
        pictureMsg.setContent(mEtText.getText().toString());
        pictureMsg.setPublisherId(mClassItem.classInfo.getMemberId());
        pictureMsg.setPublisher(LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userName
                + getString(R.string.teacher) : "");
        pictureMsg.setKnow_state("0人已查看");
        // Pictures are built from the current selection before that selection is cleared further
        // down.
        pictureMsg.setPictures(generatePictures(msg.getMessageId()));
        msg.setData(pictureMsg);
        // The message is stored before listeners are told and before the upload service starts.
        mTeacherClassMessageInfoData.addMessage(msg);

        Bundle bd = new Bundle();
        bd.putSerializable("classMsg", msg);
        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_PICTURE, bd);

        ClassMessageState state = mClassItem.classMsgState;
        // The preview line shows the teacher name, a picture marker and the text, and is only
        // rewritten when a user is logged in; time and state are updated either way.
        if (LoginBusiness.getInstance().isLogin()) {
            state.last_msg_content = LoginBusiness.getInstance().getLoginUser().userName + "老师："
                    + "<图片>" + " " + pictureMsg.getContent();
        }
        state.last_msg_time = msg.getMsgTime();
        state.last_msg_state = 0;

        mClassMessageStateInfoData.updateLastMessage(state);
        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
        // Clearing shared data and the text box here also makes onPause save an empty draft.
        MediaGlobalObject.clearPublishData();
        mEtText.setText("");

        Intent intent = new Intent(getContext(), UploadService.class);
        // The upload service receives only the message id, not the message object.
        intent.putExtra("message_id", msg.getMessageId());
        startService(intent);
        ActivityUtil.goBack(getContext());
        MobclickAgent.onEvent(getContext(), "publish_picture_end");
    }

    /**
     * Skips the placeholder and creates one Picture per real path, tagged with the message id;
     * with only the placeholder selected the list is empty.
     */
    public List<Picture> generatePictures(String messageId) {
        List<Picture> pictures = new ArrayList<Picture>();
        Picture picture;
        for (String path : MediaGlobalObject.mCurSelectPics) {
            if (!"end".equals(path)) {
                picture = new Picture();
                picture.setUrl("");
                picture.setPath(path);

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                        path)));
                // Asks the media scanner to index each picture file.
                sendBroadcast(scanIntent);

                // Remote fields such as URLs, hash and key start empty and the file size starts at
                // 0.
                picture.setThumbnailUrl("");
                picture.setMessageId(messageId);
                // The size string is split on "x" as width then height, e.g. "640x480" gives width
                // 640 and height 480.
                String imageSize = PictureUtil.getImageSize(path);
                picture.setHeight(Integer.valueOf(imageSize.split("x")[1]));
                picture.setWidth(Integer.valueOf(imageSize.split("x")[0]));
                picture.setHash("");
                picture.setKey("");
                picture.setFileSize(0);
                picture.setFileType("image/jpge");
                pictures.add(picture);
            }
        }

        return pictures;
    }

    /**
     * 刷新标题的按钮状态
     */
    public void refreshTitleButtonStatus() {
        // A size of 1 is read as "only the placeholder", which disables sending; any other size
        // enables it.
        if (MediaGlobalObject.mCurSelectPics.size() == 1) {
            mTvSend.setEnabled(false);
            mTvSend.setTextColor(getResources().getColor(R.color.text_hint_gray));
        } else {
            mTvSend.setEnabled(true);
            mTvSend.setTextColor(getResources().getColor(R.color.text_blue_color));
        }

    }

    @Override
    public void onRefreshView(int type, Object object) {

    }
}
