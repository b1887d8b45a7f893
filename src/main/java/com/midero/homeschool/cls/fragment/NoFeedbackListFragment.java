/*
 * Lists the students who have not confirmed a post and lets the post's creator send them an SMS
 * reminder. create stores the post and class in the arguments; init reads them back, attaches
 * MemListAdapter and starts initData. initData fetches the feedback JSON on an io thread, parses
 * it and hands it to setList on the main thread. setList fills the list read by the adapter and
 * shows the remind button. Tapping that button loads a remind template off the main thread, and
 * showRemindOptDialog then offers sending while reminders remain.
 */
package com.midero.homeschool.cls.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostFeedbackData;
import com.midero.homeschool.cls.bean.PostTemplateRemind;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 没有回复完整列表界面
 */
public class NoFeedbackListFragment extends BaseFragment {

    /**
     * Passed unchanged to both the template fetch and sendPostRemind.
     */
    private static final int REMIND_TYPE = 1;

    @BindView(R.id.list_view)
    AdmireListView listView;
    @BindView(R.id.sms_remind_view)
    TextView smsRemindView;
    private Post post;
    private ClassInfo classInfo;
    private MemListAdapter adapter;

    private PostFeedbackData postFeedbackData;

    /**
     * Null until setList runs; the adapter reads this field directly instead of keeping its own
     * copy.
     */
    private List<PostFeedbackData.UnConfirmStudentsBean> unConfirmStudentsBeanList;

    /**
     * The keys "post" and "class_info" must match the ones read in init.
     */
    public static final NoFeedbackListFragment create(Post post, ClassInfo classInfo) {
        NoFeedbackListFragment fragment = new NoFeedbackListFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable("post", post);
        bundle.putParcelable("class_info", classInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so full-size layout params are set explicitly.
        mRootView = inflater.inflate(R.layout.fragment_no_feedback_list, null, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before the next line, because listView is injected by this bind.
        unbinder = ButterKnife.bind(this, mRootView);

        listView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 0.5f).enableSpanLine());

        return mRootView;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        post = bundle.getParcelable("post");
        classInfo = bundle.getParcelable("class_info");
        if (post == null) {
            return;
        }
        adapter = new MemListAdapter();
        listView.setAdapter(adapter);

        initData();
    }

    class MemListAdapter extends BaseRecyclerViewAdapter<PostFeedbackData.UnConfirmStudentsBean> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, null, false);
            // Rows are 72 dp high, and the check view from the shared row layout is hidden.
            root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(mActivity, 72)));
            View checkView = root.findViewById(R.id.check_view);

            checkView.setVisibility(View.GONE);
            return new MemListViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            MemListViewHolder vh = (MemListViewHolder) holder;
            PostFeedbackData.UnConfirmStudentsBean item = unConfirmStudentsBeanList.get(i);
            vh.bind(item);
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows until setList has stored a list.
            return unConfirmStudentsBeanList == null ? 0 : unConfirmStudentsBeanList.size();
        }

        @OnClick(R.id.flag_view)
        public void onClick() {

        }
    }

    class MemListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PostFeedbackData.UnConfirmStudentsBean> {
        HeadImgView flagView;
        TextView name;
        /**
         * Null until the first bind, which is why the avatar click checks it.
         */
        PostFeedbackData.UnConfirmStudentsBean studentInfo;

        public MemListViewHolder(View itemView) {
            super(itemView);
            flagView = (HeadImgView) itemView.findViewById(R.id.flag_view);
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studentInfo != null) {
                        // Opens the contact page using the post's clazzOid, not classInfo.
                        ContactOptBiz.goContactInfo(mActivity, post.clazzOid, null, studentInfo.studentId);
                    }
                }
            });

            name = (TextView) itemView.findViewById(R.id.item_name_left);
        }

        @Override
        public void reset() {
            name.setText(null);
        }

        @Override
        public void bind(PostFeedbackData.UnConfirmStudentsBean item) {
            // Clears the name first so a recycled row never shows the previous student's text.
            reset();

            studentInfo = item;
            name.setText(item.studentName);
            BindUserHeadImageBiz.bindStuHeadImage(item.studentName, item.studentPortrait, flagView);
        }
    }

    @OnClick(R.id.sms_remind_view)
    public void onRemindBtnClick(final View view) {

        Observable.just("").map(new Func1<String, PostTemplateRemind>() {
            @Override
            public PostTemplateRemind call(String s) {
                String templateData = PostBiz.getInstance().getPostRemindTemplate(mActivity, classInfo.oid, post.oid, REMIND_TYPE);
                if (TextUtils.isEmpty(templateData)) {
                    return null;
                }

                PostTemplateRemind data = GsonHelper.objectFromData(PostTemplateRemind.class, templateData);
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<PostTemplateRemind>(mActivity) {
            @Override
            public void onNext(PostTemplateRemind data) {
                showRemindOptDialog(data);
            }
        });
        UmengEventConst.umengEvent(view.getContext(), "T_nofeedback_smsremind");
    }


    private void showRemindOptDialog(PostTemplateRemind data) {
        // A null template, from empty or missing data, shows no dialog at all.
        if (data == null) {
            return;
        }
        final OperationFragmentDialog dialog = OperationFragmentDialog.build().setLayout(mActivity, R.layout.dialog_operation_layout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_close) {
                    dialog.dismiss();

                } else if (id == R.id.send_remind_btn_view) {
                    // The dialog is dismissed right after the send starts; the success toast comes
                    // later from the subscriber.
                    PostBiz.getInstance().sendPostRemind(mActivity, classInfo.oid, post.oid, REMIND_TYPE, new SimpleSubscriber<String>(mActivity) {
                        @Override
                        public void onNext(String s) {
                            mActivity.showToastMsg(getString(R.string.opt_success));
                        }
                    });
                    dialog.dismiss();

                }
            }
        };
        dialog.findView(R.id.btn_close).setOnClickListener(listener);

        View button = dialog.findView(R.id.send_remind_btn_view);
        button.setOnClickListener(listener);

        TextView remindMessageView = (TextView) dialog.findView(R.id.remind_content_view);
        remindMessageView.setText(data.smsMessageTemplate);
        TextView remindUrlView = (TextView) dialog.findView(R.id.remind_content_url_view);
        remindUrlView.setText(data.urlTemplate);

        // Remaining reminders, clamped at 0: max 3 with 1 used gives 2 and enables send, while max
        // 3 with 5 used gives 0 and disables it.
        int num = data.maxRemindNumber - data.remindNumber;
        if (num < 0) {
            num = 0;
        }
        TextView hintView = (TextView) dialog.findView(R.id.hint_info_view);
        hintView.setText(getString(R.string.can_remind_no_feedback_num_label_str, num));

        if (num > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }

        dialog.show(mActivity.getSupportFragmentManager(), null);

    }

    private void initData() {

        // Loads and parses feedback data off the main thread; an empty response maps to null,
        // which setList ignores.
        Observable.just("").map(new Func1<String, PostFeedbackData>() {
            @Override
            public PostFeedbackData call(String s) {
                String postFeedData = PostBiz.getInstance().getClassPostFeedbackData(mActivity, NoFeedbackListFragment.this.post.clazzOid, NoFeedbackListFragment.this.post.oid);
                if (TextUtils.isEmpty(postFeedData)) {
                    return null;
                }
                PostFeedbackData data = GsonHelper.objectFromData(PostFeedbackData.class, postFeedData);
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<PostFeedbackData>(mActivity) {

            @Override
            public void onNext(PostFeedbackData data) {
                setList(data);
            }
        });

    }

    private void setList(PostFeedbackData data) {
        // Null data leaves the list and the button as they were.
        if (data == null) {
            return;
        }

        postFeedbackData = data;
        unConfirmStudentsBeanList = postFeedbackData.unConfirmStudents;

        // With no unconfirmed students, the remind button is hidden and the adapter is not
        // refreshed.
        if (unConfirmStudentsBeanList == null || unConfirmStudentsBeanList.size() == 0) {
            smsRemindView.setVisibility(View.GONE);
        } else {
            // Only the creator gets the button made visible; for others its visibility is left
            // unchanged.
            if (post.isCreator(mActivity)) {
                smsRemindView.setVisibility(View.VISIBLE);

                StringBuilder sb = new StringBuilder();
                // Builds "<sms label>（<people label with unConfirmNumber>）" with full-width
                // parentheses.
                sb.append(mActivity.getString(R.string.sms_remind_label_str)).append("（").append(mActivity.getString(R.string.people_num_label_str, data.unConfirmNumber)).append("）");
                smsRemindView.setText(sb);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
