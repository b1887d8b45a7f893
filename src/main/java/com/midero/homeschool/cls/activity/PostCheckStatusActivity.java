/*
 * Shows two lists of class members for a post, those in the post's look list and those in its
 * not-looked list, as two tabs backed by one fragment type. launch passes the post and class id as
 * extras. onCreate binds the views, builds the pager adapter from those extras, then loads the
 * stored status data off the main thread. When the data arrives, the adapter's refresh hands each
 * list to its page. Only the second page has reminders enabled: its creator-only button fetches an
 * SMS template, shows it with the remaining send count, and can send a reminder.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostLookData;
import com.midero.homeschool.cls.bean.PostTemplateRemind;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostCheckStatusActivity extends FoundationActivity {
    /**
     * Packs the post and class id under the same keys that init reads back, then starts this
     * activity through ActivityUtil.next.
     */
    public static void launch(BaseActivity activity, Post post, String clazzId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("post", post);
        bundle.putString("class_id", clazzId);
        ActivityUtil.next(activity, PostCheckStatusActivity.class, bundle, 0, false);
    }

    /**
     * Remind type passed to both the template request and the send request, so the two calls
     * always use the same value.
     */
    private static final int REMIND_TYPE = 0;
    @BindView(R.id.sel_tab_view)
    TabLayout selTabView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private MemberPagerAdapter memberPagerAdapter;
    private Post post;
    /**
     * Stays null until initData delivers a parsed result; refresh ignores every call made while it
     * is null.
     */
    private PostLookData postLookData;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_check_status);
        ButterKnife.bind(this);
        // init must run before initData, because initData's work reads post and its callback uses
        // the adapter, and init sets both.
        init();
        initData();
    }

    /**
     * Reads and parses the stored status JSON for this post on an IO thread, then stores the
     * result on the main thread and refreshes both pages. An empty string maps to null, so refresh
     * returns without touching the pages.
     */
    private void initData() {
        Observable.just("").map(new Func1<String, PostLookData>() {
            @Override
            public PostLookData call(String s) {
                String jsonStr = PostBiz.getInstance().getClassPostLookData(PostCheckStatusActivity.this, post.clazzOid, post.oid);
                if (TextUtils.isEmpty(jsonStr)) {
                    return null;
                } else {
                    PostLookData lookData = GsonHelper.objectFromData(PostLookData.class, jsonStr);
                    return lookData;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<PostLookData>(this) {
                    @Override
                    public void onNext(PostLookData postLookData) {
                        PostCheckStatusActivity.this.postLookData = postLookData;
                        memberPagerAdapter.refresh();
                    }
                });
    }

    private void init() {
        // post and classId must be read before the adapter is built, since its constructor copies
        // them into each page's arguments.
        post = getIntent().getParcelableExtra("post");
        classId = getIntent().getStringExtra("class_id");
        viewPager.setAdapter(memberPagerAdapter = new MemberPagerAdapter(getSupportFragmentManager()));
        selTabView.setSelectedTabIndicatorColor(getResources().getColor(R.color.bg_color_primary));
        selTabView.setTabTextColors(getResources().getColor(R.color.bg_font_sys_hint), getResources().getColor(R.color.black));
        selTabView.setTabMode(TabLayout.MODE_FIXED);
        // Logs one analytics event for the first tab and another for any other tab; unselecting or
        // reselecting a tab does nothing.
        selTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    UmengEventConst.umengEvent(PostCheckStatusActivity.this, "T_class_consulted");
                } else {
                    UmengEventConst.umengEvent(PostCheckStatusActivity.this, "T_class_notconsulted");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // setupWithViewPager builds the tabs from the adapter's page titles, so tab 0 can only be
        // fetched after this call; selecting it links back to the pager's first page.
        selTabView.setupWithViewPager(viewPager);
        selTabView.getTabAt(0).select();
    }

    /**
     * Both pages are created once here for getItem, and instantiateItem keeps the fields on the
     * instances the pager actually shows, restored ones included. That lets refresh() push data
     * into them directly.
     */
    class MemberPagerAdapter extends FragmentPagerAdapter {
        PageFragment hasCheckedFragment;
        PageFragment notCheckedFragment;

        /**
         * Each bundle gets post before its fragment is created and class_id afterwards, but
         * setArguments receives the finished bundle, so both pages get both keys. Only the second
         * page is made remind-enabled.
         */
        public MemberPagerAdapter(FragmentManager fm) {
            super(fm);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("post", post);
            hasCheckedFragment = new PageFragment();
            mBundle.putString("class_id", classId);
            hasCheckedFragment.setArguments(mBundle);

            Bundle nBundle = new Bundle();
            nBundle.putParcelable("post", post);
            notCheckedFragment = new PageFragment();
            nBundle.putString("class_id", classId);
            notCheckedFragment.setRemindEnable(true);
            notCheckedFragment.setArguments(nBundle);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: index 0 receives lookStudents and index 1 receives
            // unLookStudents in refresh.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return hasCheckedFragment;
            } else if (position == 1) {
                return notCheckedFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.has_checked_label_str);
            } else if (1 == position) {
                return getString(R.string.has_not_checked_label_str);
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the FragmentManager already holds, so the field
            // is reassigned to that instance. The remind flag is set again because a recreated
            // fragment starts with remindEnable false.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                hasCheckedFragment = (PageFragment) item;
            } else if (position == 1) {
                notCheckedFragment = (PageFragment) item;
                notCheckedFragment.setRemindEnable(true);
            }
            // Refreshing on every instantiation means a page created after the data arrived still
            // receives its list.
            refresh();
            return item;
        }

        /**
         * setList stores the list even when the page's views do not exist yet, so calling this
         * early loses nothing.
         */
        public void refresh() {
            // No data was loaded or it could not be parsed
            if (postLookData == null) {
                return;
            }
            hasCheckedFragment.setList(postLookData.lookStudents);
            notCheckedFragment.setList(postLookData.unLookStudents);
        }
    }

    /**
     * One page of the pager: a student list plus an SMS-remind button. The button shows only when
     * reminders are enabled, the list is non-empty and the post's isCreator check passes. Data can
     * arrive before or after the view is built, so setList and createView each finish what the
     * other could not.
     */
    public static class PageFragment extends BaseFragment {

        @BindView(R.id.list_view)
        AdmireListView admireListView;

        @BindView(R.id.sms_remind_view)
        TextView smsRemindView;
        private MemListAdapter adapter;
        /**
         * Shared with the adapter, which reads it on every count and bind; null counts as an empty
         * list.
         */
        private List<PostLookData.LookStudentsBean> list;
        private Post post;
        private String classId;
        /**
         * Not kept in the arguments, so the pager adapter sets it on creation and again on every
         * instantiation.
         */
        private boolean remindEnable = false;

        public void setList(List<PostLookData.LookStudentsBean> list) {
            this.list = list;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // With no bound view, stop after storing the list; createView later calls setList
            // again with it.
            if (smsRemindView == null) {
                return;
            }
            // Example: three members on the remind page give the remind label followed by the
            // people-count string for 3 in full-width parentheses. The view is then made visible
            // only for the creator; for anyone else its visibility stays as createView left it.
            if (list != null && list.size() > 0 && remindEnable) {
                StringBuilder sb = new StringBuilder(mActivity.getString(R.string.sms_remind_label_str));
                sb.append("（")
                        .append(mActivity.getString(R.string.people_num_label_str, list.size()))
                        .append("）");
                smsRemindView.setText(sb);
                if (post != null && post.isCreator(mActivity)) {
                    smsRemindView.setVisibility(View.VISIBLE);
                }
            } else
                smsRemindView.setVisibility(View.GONE);
        }

        @Override
        public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is inflated without a parent, so the layout's own params are not applied;
            // the explicit match-parent params replace them.
            mRootView = inflater.inflate(R.layout.fragment_no_feedback_list, null, false);
            mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Binding must come before the view calls below; the returned unbinder is stored in
            // the inherited field.
            unbinder = ButterKnife.bind(this, mRootView);
            post = getArguments().getParcelable("post");
            classId = getArguments().getString("class_id");
            admireListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 0.5f).enableSpanLine());
            admireListView.setAdapter(adapter = new MemListAdapter());
            // Sets the initial visibility from the remind flag and the creator check; setList
            // below may change it once a list is present.
            if (remindEnable && post.isCreator(mActivity))
                smsRemindView.setVisibility(View.VISIBLE);
            else
                smsRemindView.setVisibility(View.GONE);
            // Replays a list set before this view existed, which fills the adapter and the remind
            // label.
            if (list != null) {
                setList(list);
            }
            return mRootView;
        }

        @OnClick(R.id.sms_remind_view)
        public void onRemindBtnClick(View view) {
            // Fetches the remind template on an IO thread and handles the reply on the main
            // thread. An empty reply is ignored, a reply carrying an error shows that error as a
            // toast, and a reply that does not parse is ignored. Only a parsed template opens the
            // dialog.
            Observable.just("").map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    String result = PostBiz.getInstance().getPostRemindTemplate(mActivity, classId, post.oid, REMIND_TYPE);
                    return result;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(mActivity) {
                @Override
                public void onNext(String result) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
                    if (optMessage != null && optMessage.hasError()) {
                        mActivity.showToastMsg(optMessage.error);
                        return;
                    }
                    PostTemplateRemind postTemplateRemind = GsonHelper.objectFromData(PostTemplateRemind.class, result);
                    if (postTemplateRemind == null)
                        return;
                    showRemindOptDialog(postTemplateRemind);
                }
            });
        }

        /**
         * Close dismisses the dialog. Send starts the reminder request and dismisses at once,
         * without waiting for it; the success toast appears only when the request delivers a
         * result.
         */
        private void showRemindOptDialog(PostTemplateRemind postTemplateRemind) {
            final OperationFragmentDialog dialog = OperationFragmentDialog.build().setLayout(mActivity, R.layout.dialog_operation_layout);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_close: {
                            dialog.dismiss();
                        }
                        break;
                        case R.id.send_remind_btn_view: {
                            PostBiz.getInstance().sendPostRemind(mActivity, classId, post.oid, REMIND_TYPE, new SimpleSubscriber<String>(mActivity) {
                                @Override
                                public void onNext(String s) {
                                    mActivity.showToastMsg(getString(R.string.opt_success));
                                }
                            });
                            dialog.dismiss();
                        }
                        break;
                    }
                }
            };
            dialog.findView(R.id.btn_close).setOnClickListener(onClickListener);
            View sendBtn = dialog.findView(R.id.send_remind_btn_view);
            sendBtn.setOnClickListener(onClickListener);
            TextView remindContentView = (TextView) dialog.findView(R.id.remind_content_view);
            remindContentView.setText(postTemplateRemind.smsMessageTemplate);
            TextView remindContentUrlView = (TextView) dialog.findView(R.id.remind_content_url_view);
            remindContentUrlView.setText(postTemplateRemind.urlTemplate);
            // Remaining sends, clamped at zero: a maximum of 5 with 2 used gives 3 and an enabled
            // button; a maximum of 5 with 7 used gives -2, which is shown as 0, and the button is
            // disabled.
            int optNum = postTemplateRemind.maxRemindNumber - postTemplateRemind.remindNumber;
            optNum = optNum < 0 ? 0 : optNum;
            TextView hintInfoView = (TextView) dialog.findView(R.id.hint_info_view);
            hintInfoView.setText(getString(R.string.can_remind_num_label_str, optNum));
            if (optNum > 0)
                sendBtn.setEnabled(true);
            else
                sendBtn.setEnabled(false);
            dialog.show(mActivity.getSupportFragmentManager(), null);
        }

        /**
         * Takes effect only when createView or setList next reads it, so it must be set before the
         * page's view is built.
         */
        public void setRemindEnable(boolean remindEnable) {
            this.remindEnable = remindEnable;
        }

        /**
         * Reads the fragment's list field directly rather than a copy, so setList's
         * notifyDataSetChanged is enough to show a new list.
         */
        class MemListAdapter extends BaseRecyclerViewAdapter<PostLookData.LookStudentsBean> {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is fixed at 72 dp as RecyclerView params, since inflating without a
                // parent drops the layout's own params; the check_view in the row layout is
                // hidden.
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, null, false);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dpToPx(mActivity, 72)));
                itemView.findViewById(R.id.check_view).setVisibility(View.GONE);
                return new MemListViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((MemListViewHolder) holder).bind(list.get(position));
            }

            @Override
            public int getItemCount() {
                return list == null ? 0 : list.size();
            }

            @OnClick(R.id.flag_view)
            public void onClick() {

            }
        }

        /**
         * Row holder for one student's name and head image; tapping the image opens that student's
         * contact info in the post's class.
         */
        class MemListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PostLookData.LookStudentsBean> {
            TextView name;
            HeadImgView flagView;
            PostLookData.LookStudentsBean studentInfo;

            public MemListViewHolder(View itemView) {
                super(itemView);
                flagView = (HeadImgView) itemView.findViewById(R.id.flag_view);
                flagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // studentInfo is null until the first bind, so a tap before then does
                        // nothing.
                        if (studentInfo != null) {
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

            /**
             * reset clears the name before the new one is set, and the head image is rebound from
             * the new student's name and portrait.
             */
            @Override
            public void bind(PostLookData.LookStudentsBean stuInfo) {
                reset();
                studentInfo = stuInfo;
                name.setText(stuInfo.studentName);
                BindUserHeadImageBiz.bindStuHeadImage(stuInfo.studentName, stuInfo.studentPortrait, flagView);
            }
        }
    }

}
