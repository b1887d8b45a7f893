/*
 * Lets the user search practice books by typed text and shows the matches in an embedded result
 * view, passing on the class and the attachment-flow flag read from the intent. Each edit of the
 * search box either runs a new search with the full text, or hides the results and the clear icon
 * when the box is empty. The activity registers for the finish-activity bus event in initData and
 * removes it in release, and it finishes itself whenever that event arrives. It also passes result
 * code 10000 from a child screen back to its own caller.
 */
package com.midero.homeschool.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.view.HwBookSearchResultView;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 练习册列表activity,搜索
 */
public class HwBookListActivity extends AHeadCommonBaseActivity implements EventBusListener, IBaseRefreshViewListener {

    /**
     * Embedded view that performs the search and lists the books; setView gives it the class and
     * the flag.
     */
    private HwBookSearchResultView mSearchResultView;
    /**
     * Class from the "class_item" extra; it stays null when the intent has no such extra.
     */
    private ClassItem mClassItem;
    private EditText mEtSearch;
    private ImageView mIvDelInput;
    // 是否是从添加更多附件过来的
    private boolean isFromAddMoreHwAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_book_list);
        setTitle(getString(R.string.practise_book));
        initData();
        initView();
        // setView runs last because it uses both the views found by initView and the extras read
        // by initData.
        setView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause, paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10000, the same value as
        // PublishHomeworkActivity.PUBLISH_HW_SUCCESS_RESULT_CODE, is handled; any other result
        // leaves this screen open.
        if (resultCode == 10000) {
            // Sends the same code on with no data, so the screen that opened this one also gets
            // the success result.
            ActivityUtil.goBackWithResult(getContext(), 10000, null);
        }
    }

    @Override
    public void initView() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mIvDelInput = (ImageView) findViewById(R.id.iv_del_input);
        mSearchResultView = (HwBookSearchResultView) findViewById(R.id.search_result_view);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mClassItem = (ClassItem) intent.getSerializableExtra("class_item");
            // A missing extra defaults to false, which is the normal flow.
            isFromAddMoreHwAttachment = intent.getBooleanExtra("from_add_picture", false);
        }
        // Registration happens here and is undone in release, so the listener lives as long as the
        // activity.
        addListener();
    }

    /** 添加监听器 **/
    private void addListener() {
        // PublishHomeworkActivity fires this event after a selection is confirmed, which reaches
        // onEvent and closes this screen.
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_FINISH_ACTIVITY, this);
    }

    /** 移除监听器 **/
    private void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_FINISH_ACTIVITY, this);
    }

    @Override
    public void setView() {
        mSearchResultView.initUI(getContext(), mClassItem);
        mSearchResultView.isFromAddMoreHwAttachment(isFromAddMoreHwAttachment);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the whole current text. For example, typing "ma"
                // searches "ma", and deleting back to empty hides the results and the clear icon.
                if (!mEtSearch.getText().toString().equals("")) {
                    mIvDelInput.setVisibility(View.VISIBLE);
                    mSearchResultView.setVisibility(View.VISIBLE);
                    mSearchResultView.search(mEtSearch.getText().toString());
                } else {
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE used for the
                    // result view.
                    mIvDelInput.setVisibility(View.INVISIBLE);
                    mSearchResultView.setVisibility(View.GONE);
                }
            }
        });
        mIvDelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which does the hiding, so nothing
                // else is needed here.
                mEtSearch.setText("");
            }
        });
    }

    @Override
    public void release() {
        removeListener();
    }

    @Override
    public void onRefreshView(int type, Object object) {

    }

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
        // Type and data are ignored because this is the only event type the activity registers
        // for.
        finish();
    }
}
