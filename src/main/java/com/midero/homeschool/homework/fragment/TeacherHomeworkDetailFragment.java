/*
 * Shows a class's homework tree for a teacher and opens the topic parse screen when a clickable
 * level-5 row is tapped. The homework is requested once in initData with an empty child id, and
 * the reply reaches onRefreshView, where type 408 passes the list to the adapter. A second path,
 * the adapter's unknown-view callback registered in setView, opens the same screen with position
 * set to 1. Unlike the parent screen, it does not fetch again on resume.
 */
package com.midero.homeschool.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.activity.TopicParseActivity;
import com.midero.homeschool.homework.adapter.HomeworkTreeAdapter;
import com.midero.homeschool.homework.bean.BaseBookBean;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TeacherHomeworkDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        IBaseRefreshViewListener {
    private final String TAG = getClass().getSimpleName();

    private ListView homeworkList = null;
    private View homeworkInputView = null;
    private LinearLayout homeworkAnswerView = null;
    private LinearLayout homeworkMarkView = null;
    private ImageView homeworkUnknowSignImage = null;
    private ImageView homeworkUnknowMarkImage = null;
    private TextView homeworkUnknowText = null;
    private List<BaseBookBean> mHomeworkList = null;
    private HomeworkTreeAdapter mTreeAdapter = null;

    /**
     * Toggled together with the menu's visibility by showHomeworkInputView; onItemClick checks it
     * before opening a topic.
     */
    private boolean isInputViewShow = false;
    private BaseBookBean mSelectedBean = null;
    private String mHomeworkId;
    private String mClassId;


    private String mMessageId;
    private HomeworkBusiness mBusiness;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initView must run first so setView can attach listeners to the views it finds.
        mViewParent = inflater.inflate(R.layout.fragment_homework_detail,
                container, false);
        initView();
        initData();
        setView();
        return mViewParent;
    }

    public static TeacherHomeworkDetailFragment getInstance() {
        return new TeacherHomeworkDetailFragment();
    }

    @Override
    public void initView() {
        homeworkList = (ListView) mViewParent.findViewById(R.id.homework_listview);
        homeworkInputView = mViewParent.findViewById(R.id.homework_input_view);
        homeworkAnswerView = (LinearLayout) homeworkInputView.findViewById(R.id.homework_answer_view);
        homeworkMarkView = (LinearLayout) homeworkInputView.findViewById(R.id.homework_mark_view);
        homeworkUnknowSignImage = (ImageView) homeworkMarkView.findViewById(R.id.homework_unknow_lock_image);
        homeworkUnknowMarkImage = (ImageView) homeworkMarkView.findViewById(R.id.homework_unknow_add_image);
        homeworkUnknowText = (TextView) homeworkMarkView.findViewById(R.id.homework_unknow_mark_text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("TeacherHomeworkDetailFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("TeacherHomeworkDetailFragment");
    }

    @Override
    public void initData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mHomeworkId = intent.getStringExtra("homeworkId");
            mClassId = intent.getStringExtra("classId");
            mMessageId = intent.getStringExtra("message_id");
        }

        mBusiness = new HomeworkBusiness(getContext());
        // Passes an empty child id, so this request is not tied to a child; the result returns
        // through onRefreshView.
        mBusiness.getHomework(mHomeworkId, "", this);
        mTreeAdapter = new HomeworkTreeAdapter(getActivity());
    }

    @Override
    public void setView() {
        // 增加底部间距
        final View homeworkFooterView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_teacher_hw_detail_footer, null);
        // Added as non-selectable, so taps on the bottom spacing are not item clicks.
        homeworkList.addFooterView(homeworkFooterView, null, false); // 搞层间距
        homeworkList.setAdapter(mTreeAdapter);
        homeworkList.setOnItemClickListener(this);
        homeworkAnswerView.setOnClickListener(this);
        homeworkMarkView.setOnClickListener(this);
        mTreeAdapter
                .setOnClickUnKnownViewListener(new HomeworkTreeAdapter.OnClickUnKnownViewListener() {

                    @Override
                    public void onClick(BaseBookBean bean) {
                        MobclickAgent.onEvent(getActivity(), "teacher_click_unknown_count");
                        Bundle bd = new Bundle();
                        if (bean != null) {
                            bd.putString("topic_id",
                                    ((PracticeBean) bean).getId());
                        }
                        bd.putString("homeworkId", mHomeworkId);
                        bd.putString("topic_title", bean != null ? ((PracticeBean) bean).getNum() : null);
                        bd.putString("message_id", mMessageId);
                        bd.putString("classId", mClassId);
                        bd.putInt("position", 1);
                        ActivityUtil.next(getActivity(), TopicParseActivity.class, bd, 0);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Ignores positions past the last data item. With 10 items, only positions 0 to 9 are
        // handled.
        if (position <= mHomeworkList.size() - 1) {
            // While the menu is shown, a tap only toggles it and opens no topic.
            if (isInputViewShow) {
                showHomeworkInputView();
            }
            else if (mHomeworkList != null) {
                BaseBookBean bean = mHomeworkList.get(position);
                if (bean.isClick()) {
                    switch (bean.getLevel()) {
                        case 5:
                            // 点击查看解析
                            MobclickAgent.onEvent(getActivity(), "teacher_click_topic_summary");
                            mSelectedBean = bean;
                            Bundle bd = new Bundle();
                            // The topic id is stored with putSerializable here, but with putString
                            // in the adapter callback, under the same key.
                            bd.putSerializable("topic_id", ((PracticeBean) mSelectedBean).getId());
                            bd.putString("homeworkId", mHomeworkId);
                            bd.putString("topic_title", ((PracticeBean) mSelectedBean).getNum());
                            bd.putString("classId", mClassId);
                            bd.putString("message_id", mMessageId);
                            // The unknown type is forwarded so the topic screen receives the
                            // topic's marked state.
                            bd.putInt("topic_unknow_type",
                                    ((PracticeBean) mSelectedBean).getUnknowType());
                            ActivityUtil.next(getActivity(), TopicParseActivity.class, bd, 0);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks on the answer and mark views registered in setView do
        // nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void showHomeworkInputView() {
        // Toggles on actual visibility and keeps isInputViewShow in step, without animation.
        if (homeworkInputView.getVisibility() == View.GONE) {
            homeworkInputView.setVisibility(View.VISIBLE);
            isInputViewShow = true;
        }
        else {
            homeworkInputView.setVisibility(View.GONE);
            isInputViewShow = false;
        }
    }

    private void isUnknowPractice(BaseBookBean bean) {
        // An unknowType of 0 or more is shown as marked, using a different sign icon from the
        // parent screen. There is no isAdded guard before getResources.
        if (((PracticeBean) bean).getUnknowType() >= 0) {
            homeworkUnknowSignImage
                    .setImageResource(R.drawable.ic_homework_sign_unknow_mark);
            homeworkUnknowMarkImage.setImageResource(R.drawable.ic_homework_added_mark);
            homeworkUnknowText.setTextColor(getResources().getColor(R.color.text_light_gray));
            homeworkUnknowText.setText(getResources().getString(
                    R.string.homework_children_sign_unknow)); // 已特殊标记

        }
        else {
            homeworkUnknowSignImage.setImageResource(R.drawable.ic_homework_unsign_unknow_mark);
            homeworkUnknowMarkImage.setImageResource(R.drawable.ic_homework_add_mark);
            homeworkUnknowText.setTextColor(getResources().getColor(R.color.text_blue_color));
            homeworkUnknowText.setText(getResources().getString(R.string.homework_children_unknow)); // 特殊标记
        }
    }

    @Override
    public void onRefreshView(int type, Object object) {
        switch (type) {
            // Only the selected-bean update (405) and the list result (408) are handled; all other
            // codes are ignored.
            case 405:
                // 标记未知成功
                updateUnknowData();
                break;

            case 408:
                // Replaces the list with the result, passes it to the adapter and ends the loading
                // state.
                mHomeworkList = (List<BaseBookBean>) object;
                mTreeAdapter.setData(mHomeworkList);
                stopLoading();
                break;

            default:
                break;
        }
    }

    private void updateUnknowData() {
        // Forces the selected practice to the marked state (0) and redraws the menu's icons and
        // text.
        if (mSelectedBean != null && mSelectedBean instanceof PracticeBean) {
            ((PracticeBean) mSelectedBean).setUnknowType(0);
            isUnknowPractice(mSelectedBean);
        }
    }
}
