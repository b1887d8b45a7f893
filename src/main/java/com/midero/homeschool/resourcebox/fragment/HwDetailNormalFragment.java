/*
 * Loads one homework by id and shows it as a book header above a topic list. Once the view exists,
 * initData fetches the homework on an IO thread, then on the main thread parses it, fills the
 * header through setData and hands the bean to the topic adapter. The homework id, the student id
 * and the array passed to the detail page are inherited state. The adapter receives studentId
 * once, in init, while the request reads it each time it runs. Topic taps arrive as events and
 * open a web detail page chosen by the logged-in user's role.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.resbox.LookTopicDetailMessage;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.resourcebox.adapter.HwDetailNormalTopicListAdapter;
import com.midero.homeschool.resourcebox.bean.HomeworkBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class HwDetailNormalFragment extends HwDetailBaseFragment {
    @BindView(R.id.title_view)
    TextView mTitleView;
    @BindView(R.id.press_view)
    TextView mPressView;
    @BindView(R.id.time_prompt_view)
    TextView mTimePromptView;
    @BindView(R.id.hw_list_view)
    AdmireListView mHwListView;
    @BindView(R.id.head_book_info)
    View mHeadBookInfo;
    @BindView(R.id.hw_logo_img)
    AdmireImageView mHwLogoImg;

    /**
     * Created in init. setData calls it directly, so init must have run before any homework is
     * shown.
     */
    private HwDetailNormalTopicListAdapter mHwAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves adding the view to the container to the
        // fragment framework. Binding right after fills the @BindView fields from this root.
        mRootView = inflater.inflate(R.layout.view_hw_detail_normal, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        mHwListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 16.0F));
        mHwListView.setAdapter(mHwAdapter = new HwDetailNormalTopicListAdapter(mActivity));
        // The adapter gets the student id only here, so a later change to studentId does not reach
        // it.
        mHwAdapter.setStudentId(studentId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because the response path writes into the
        // bound views.
        initData();
    }

    protected void initData() {
        // With no attachment or an empty homework id, nothing is requested and no loading dialog
        // is shown.
        if (postAttachment == null || TextUtils.isEmpty(postAttachment.data.homeworkId)) {
            return;
        }
        mActivity.showLoadingDialog();
        // The id enters a one-element stream. map performs the blocking GET on the IO scheduler,
        // and the response string is handled on the main thread, where views can be touched.
        Observable.just(postAttachment.data.homeworkId).map(new Func1<String, String>() {
            @Override
            public String call(String paperId) {
                List<KeyValuePair> segs = new ArrayList<KeyValuePair>();
                // The "oid" pair is named to match the {oid} placeholder in the request path. The
                // student_id pair is sent only when a student id is present.
                segs.add(new KeyValuePair("oid", paperId));
                List<KeyValuePair> params = new ArrayList<KeyValuePair>();
                if (!TextUtils.isEmpty(studentId)) {
                    params.add(new KeyValuePair("student_id", studentId));
                }
                return HttpRequester.getInstance().getSync(mActivity, "v5/homeworks/{oid}", segs, params);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(mActivity) {
            @Override
            public void onNext(String s) {
                // Empty responses, server errors and bodies that parse to null all skip setData,
                // but the dialog is still closed below in each case.
                if (!TextUtils.isEmpty(s)) {
                    HttpRequester.HttpOptMessage message = HttpRequester.findOptMessage(s);
                    if (message.hasError()) {
                        mActivity.showToastMsg(message.error);
                    } else {
                        HomeworkBean homework = GsonHelper.objectFromData(HomeworkBean.class, s);
                        if (homework != null) {
                            setData(homework);
                            handleTopicRecord(homework);
                        }
                    }
                }
                mActivity.closeLoadingDialog();
            }
        });
    }

    @Override
    protected void setData(HomeworkBean homework) {
        if (homework != null) {
            mTitleView.setText(homework.bookName);
            mPressView.setText(homework.press);
            mHwLogoImg.setImage(homework.bookPortrait);
            // The prompt is formatted with the number of existing topics, and a null list counts
            // as zero; three topics, for example, fill the label with 3.
            mTimePromptView.setText(getString(R.string.hw_time_prompt_label_str, homework.existTopics == null ? 0 : homework.existTopics.size()));
            // The header texts may have changed length, so the header is asked to measure and lay
            // out again.
            mHeadBookInfo.requestLayout();
            mHwAdapter.bindData(homework);
        }
    }

    /**
     * Runs on the main thread because it starts an activity. Teachers get the teacher topic page
     * and everyone else gets the parent page, both with the tapped topic id and the fragment's
     * response array.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLookTopicDetailMessage(LookTopicDetailMessage message) {
        if (UserBiz.getInstance().getLoginUser(mActivity).isTeacher()) {
            BookDetailWebActivity.launch(mActivity, ApiConst.getResourceBoxH5Url(mActivity) + "/topic-detail/view/teacher-homework-topic-detail.html", message.topic.topicId, responseToH5Array);
        } else {
            BookDetailWebActivity.launch(mActivity, ApiConst.getResourceBoxH5Url(mActivity) + "/topic-detail/view/parent-homework-topic-detail.html",  message.topic.topicId, responseToH5Array);
        }
    }
}
