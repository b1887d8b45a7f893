/*
 * Shows the topic tree of one practice book, lets the teacher tick topics, and turns the selection
 * into a homework attachment. initData asks HomeworkBusiness for the book content with this
 * activity as listener. onRefreshView receives status codes back, and for code 429 it restores the
 * used-topic ids from preferences before filling the tree. Selected and used topic ids live in
 * static sets of HomeworkGlobalObject, which are read here after each check change and cleared in
 * release. Confirming the time dialog adds the attachment to AttachmentGlobalObject, then either
 * opens PublishMessageActivity or returns code 10000, and fires the finish-activity event. The 528
 * case returns the same code after saving a recent-books list per class and the used topics per
 * book id.
 */
package com.midero.homeschool.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.adapter.TreeViewAdapter;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.bean.HomeworkGlobalObject;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.homework.view.ChooseHwNeedTimeDialog;
import com.midero.homeschool.homework.view.TreeView;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.activity.PublishMessageActivity;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

/**
 * 作业选择题目界面
 */
public class PublishHomeworkActivity extends AHeadCommonBaseActivity implements View.OnClickListener, IBaseRefreshViewListener {

    /**
     * Result code returned to the caller on success; HwBookListActivity forwards this same value.
     */
    public static final int PUBLISH_HW_SUCCESS_RESULT_CODE = 10000;
    private TreeView treeView;
    private BookInfo mBookInfo;
    private HomeworkBusiness mBusiness;
    private TextView mTvChooseTopicCount;
    /**
     * Time dialog whose current choice becomes the attachment's useTime; it is built with this
     * activity as click listener, so its confirm button arrives in onClick as dialog_btn.
     */
    private ChooseHwNeedTimeDialog mDialog;
    private MessagePublishHandler mPublishHandler;
    /**
     * Confirmation shown on back while topics are selected; its left and right buttons are handled
     * in onClick.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Recently used books of the current class, parsed from preferences JSON; null when nothing
     * has been stored yet, which the 528 case handles.
     */
    private Group<BookInfo> mRecentUseBooks;
    private ClassItem mClassItem;
    // 是否是从添加更多附件过来的
    private boolean isFromAddMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_hw);
        initData();
        initView();
        setView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        treeView = (TreeView) findViewById(R.id.tree_view);
        mTvChooseTopicCount = (TextView)findViewById(R.id.tv_choose_topic_count);
        mDialog = new ChooseHwNeedTimeDialog(this, 45, this);
        mConfirmDialog = new ConfirmDialog(this, getString(R.string.back), getString(R.string.publish_homework_back_notice), this, this);
        // Left button keeps choosing topics (dialog_btn_left only dismisses), and right button
        // leaves (dialog_btn_right goes back).
        mConfirmDialog.setButtonsText(getString(R.string.go_on_choose_topic), getString(R.string.go_back));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            mBookInfo = (BookInfo)intent.getSerializableExtra("bookInfo");
            mClassItem = (ClassItem) intent.getSerializableExtra("class_item");
            isFromAddMore = intent.getBooleanExtra("from_add_picture", false);
        }
        mBusiness = new HomeworkBusiness(getContext());
        // The content request reports back through onRefreshView with codes 427, 428 and 429,
        // because this activity is passed as listener.
        if(mBookInfo != null) mBusiness.getBookContent(mBookInfo.id, this);
        mPublishHandler = new MessagePublishHandler(getContext());
        // The key is "recent_use_books" plus the class id, so class id "12" gives
        // "recent_use_books12". The class_item extra is required here because mClassItem is
        // dereferenced without a check.
        mRecentUseBooks = new Gson().fromJson(PreferenceUtil.getString(getContext(), "recent_use_books" +mClassItem.classInfo.classId), new TypeToken<Group<BookInfo>>() {}.getType());
    }

    @Override
    public void setView() {
        treeView.setOnCheckStateChangedListener(new TreeViewAdapter.OnCheckStateChangedListener() {

            @Override
            public void onChange() {
                // Counter shows the size of the shared selected-id set after each check change.
                mTvChooseTopicCount.setText(String.valueOf(HomeworkGlobalObject.topicIds.size()));
            }
        });
        findViewById(R.id.layout_choose_hw_complete).setOnClickListener(this);
        // Title is the book name, so the bookInfo extra is required.
        setTitle(mBookInfo.name);
    }

    @Override
    public void release() {
        // These sets are static and outlive the activity, so clearing them stops one book's
        // selection from reaching the next screen.
        HomeworkGlobalObject.topicIds.clear();
        HomeworkGlobalObject.topicUsedIds.clear();
    }

    public HomeworkAttachment generateHomeworkAttachment() {
        HomeworkAttachment attachment = new HomeworkAttachment();
        attachment.type = Attachment.ATTACHMENT_TYPE_HOMEWORK;
        attachment.bookName = mBookInfo.name;
        // Homework id is left empty.
        attachment.homeworkId = "";
        attachment.press = mBookInfo.press;
        attachment.useTime = mDialog.getCurChooseTime();
        attachment.bookId = mBookInfo.id;
        attachment.topicCount = HomeworkGlobalObject.topicIds.size();
        // Only fields marked with @Expose are serialized.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Renames keys after serializing: "contentChilds" becomes "content_children", "id" becomes
        // "oid", and "topicIds" becomes "topics". For example {"id":"3","topicIds":["a"]} becomes
        // {"oid":"3","topics":["a"]}. The leading quote in the pattern keeps keys such as "bookId"
        // unchanged.
        attachment.topicsStr = gson.toJson(treeView.getSelectedHwContent()).replaceAll("\"contentChilds\":", "\"content_children\":").replaceAll("\"id\":", "\"oid\":").replaceAll("\"topicIds\":", "\"topics\":");
        return attachment;
    }

    /**
     * 初始化已使用的知识点id
     */
    public void initUsedState() {
        // Used topic ids are cached as a JSON string array under the bare book id, the key written
        // in the 528 case.
        String cache = PreferenceUtil.getString(this, mBookInfo.id);
        if(!TextUtils.isEmpty(cache)) {
            // Each set is parsed separately so the two are distinct objects, and the 528 case
            // later adds one into the other. When there is no cache, the existing sets are kept.
            HomeworkGlobalObject.topicUsedIds =new Gson().fromJson(cache, new TypeToken<HashSet<String>>() {}.getType());
            HomeworkGlobalObject.topicCurUsedIds = new Gson().fromJson(cache, new TypeToken<HashSet<String>>() {}.getType());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_title_back:
                // Title back asks for confirmation when any topic is selected and leaves directly
                // otherwise; the logo case below does the same.
                if(HomeworkGlobalObject.topicIds.size() > 0) {
                    mConfirmDialog.show();
                    return;
                }
                ActivityUtil.goBack(this);
                break;
            case R.id.iv_title_logo:
                if(HomeworkGlobalObject.topicIds.size() > 0) {
                    mConfirmDialog.show();
                    return;
                }
                ActivityUtil.goBack(this);
                break;
            case R.id.layout_choose_hw_complete:
                // The finish button opens the time dialog only when at least one topic is
                // selected; otherwise it shows a notice.
                if(HomeworkGlobalObject.topicIds.size() > 0) {
                    MobclickAgent.onEvent(this, "Homework_nub_questions");
                    mDialog.show();
                }else {
                    showToastMsg(getString(R.string.choose_topic_notice));
                }
                break;
            case R.id.dialog_btn: // 确认
                MobclickAgent.onEvent(this, "publish_homework_end");
                mDialog.dismiss();
                StringBuffer buffer = new StringBuffer();
                for (String topicId : HomeworkGlobalObject.topicIds) {
                    buffer.append(topicId);buffer.append(",");
                }
                // The attachment is built before any navigation, while the static selection is
                // still filled; release clears the selection later.
                AttachmentGlobalObject.mCurSelectHwAttachments.add(generateHomeworkAttachment());
                // In the normal flow the message editor opens with the class and entrance value 2.
                // In the add-more flow, code 10000 goes back to the caller instead.
                if(!isFromAddMore) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_item", mClassItem);
                    bundle.putInt("public_message_entrance", 2);
                    ActivityUtil.next(getContext(), PublishMessageActivity.class, bundle, 0);
                }else {
                    ActivityUtil.goBackWithResult(getContext(), PUBLISH_HW_SUCCESS_RESULT_CODE, null);
                }
                finish();
                // Fired after finish so that screens registered for this event, such as the book
                // list, also close.
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_FINISH_ACTIVITY);
                break;
            case R.id.dialog_btn_left:
                mConfirmDialog.dismiss();
                break;
            case R.id.dialog_btn_right:
                ActivityUtil.goBack(this);
                break;
        }
    }

    @Override
    public void onRefreshView(int type, Object object) {
        switch(type) {
            // Codes from the content request: 427 shows loading, 428 only stops it, and 429 stops
            // it and fills the tree.
            case 427:
                showLoading();
                break;
            case 428:
                stopLoading();
                break;
            case 429:
                stopLoading();
                // Used state is restored first, so the static used sets are filled before the tree
                // is built from the returned group.
                initUsedState();
                treeView.initData(this, (Group)object);
                break;
            case 526:
                showLoading();
                break;
            case 527:
                stopLoading();
                showToastMsg(getString(R.string.publish_erro));
                break;
            case 528:
                stopLoading();
                // The object must be a Bundle holding "classMsg". That value is copied into a new
                // Bundle and fired as the publish-new-homework event.
                Bundle data_success = (Bundle) object;
                Bundle bd = new Bundle();
                bd.putSerializable("classMsg", data_success.getSerializable("classMsg"));
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_HOMEWORK, bd);
                // Topics from this publish join the used set that is saved below.
                HomeworkGlobalObject.topicUsedIds.addAll(HomeworkGlobalObject.topicCurUsedIds);
                // 缓存最近使用的教材,只缓存5本
                if(mRecentUseBooks == null) mRecentUseBooks = new Group<>();
                // Keeps at most five books, with the oldest at index 0. With five stored, adding a
                // sixth removes the first, so the size stays five. A book already present is
                // neither moved nor saved again, and the check relies on BookInfo equality.
                if(!mRecentUseBooks.contains(mBookInfo)) {
                    if(mRecentUseBooks.size() == 5) {
                        mRecentUseBooks.remove(0);
                    }
                    mRecentUseBooks.add(mBookInfo);
                    PreferenceUtil.putString(this, "recent_use_books" + mClassItem.classInfo.classId, new Gson().toJson(mRecentUseBooks));
                }
                // Saved under the book id on every success; initUsedState reads it back.
                PreferenceUtil.putString(this, mBookInfo.id, new Gson().toJson(HomeworkGlobalObject.topicUsedIds));
                ActivityUtil.goBackWithResult(getContext(), PUBLISH_HW_SUCCESS_RESULT_CODE, null);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back works like title back. A repeat count of 0 ignores repeats from a held
        // key, and returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(HomeworkGlobalObject.topicIds.size() > 0) {
                mConfirmDialog.show();
            }else {
                ActivityUtil.goBack(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
