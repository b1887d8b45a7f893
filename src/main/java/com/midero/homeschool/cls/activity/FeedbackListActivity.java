/*
 * Shows one post's feedback in two tabs: one for feedback already given and one for feedback not
 * yet given. The post, class and student are read from the launch extras and handed to the two
 * fragments that MemberPagerAdapter creates. The sort button is shown only on the first tab, and
 * only after a FeedbackListSortEnableMessage enables it for a teacher; a click broadcasts
 * FeedbackListSortMessage on the event bus. Tab changes record event tags. When the activity is
 * destroyed it broadcasts SyncPostDataMessage so listeners can resync the post.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.fragment.FeedbackListFragment;
import com.midero.homeschool.cls.fragment.NoFeedbackListFragment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.FileNotFoundMessage;
import com.midero.homeschool.eventbus.post.FeedbackListSortEnableMessage;
import com.midero.homeschool.eventbus.post.FeedbackListSortMessage;
import com.midero.homeschool.eventbus.post.SyncPostDataMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackListActivity extends FoundationActivity {
    /**
     * These tab positions are shared by the pager adapter and the sort-button logic, so they
     * decide which fragment appears on which tab.
     */
    private static final int FEEDBACK_LIST_INDEX = 0;
    private static final int NO_FEEDBACK_LIST_INDEX = 1;

    private Post mPost;
    private ClassInfo mClassInfo;
    /**
     * Starts false, so the sort button stays hidden until a FeedbackListSortEnableMessage turns it
     * on for a teacher.
     */
    private volatile boolean mSortEnable = false;
    @BindView(R.id.sel_tab_view)
    TabLayout selTabView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.define_btn_menu)
    public TextView mMenuBtn;

    /**
     * 跳转
     */
    public static void launch(BaseActivity activity, Post post, ClassInfo classInfo, StudentInfo studentInfo) {

        // These keys must match the ones init reads back. studentInfo may be null, and onDestroy
        // allows for that.
        Bundle bundle = new Bundle();
        bundle.putParcelable("post", post);
        bundle.putParcelable("class_info", classInfo);
        bundle.putParcelable("student_info", studentInfo);
        ActivityUtil.next(activity, FeedbackListActivity.class, bundle, 0, false);
    }

    MemberPagerAdapter mMemberPagerAdapter;
    private StudentInfo mStudentInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        // The extras must be read before the adapter is built, because MemberPagerAdapter's field
        // initializers pass mPost, mClassInfo and mStudentInfo to the fragment factories.
        mPost = getIntent().getParcelableExtra("post");
        mClassInfo = getIntent().getParcelableExtra("class_info");
        mStudentInfo = getIntent().getParcelableExtra("student_info");
        mMenuBtn.setText(getString(R.string.sort_label_str));
        mMemberPagerAdapter = new MemberPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mMemberPagerAdapter);
        selTabView.setSelectedTabIndicatorColor(getResources().getColor(R.color.bg_color_primary));
        selTabView.setTabTextColors(getResources().getColor(R.color.bg_font_sys_hint), getResources().getColor(R.color.black));
        selTabView.setTabMode(TabLayout.MODE_FIXED);
        selTabView.setupWithViewPager(viewPager);

        TabSelectedHandler tabSelectedHandler = new TabSelectedHandler();
        selTabView.addOnTabSelectedListener(tabSelectedHandler);
        // The handler is also called directly because selecting a tab that is already selected
        // reports a reselection, not onTabSelected. Without the direct call, the sort-button state
        // and the first tab's event might not be applied when the screen opens.
        selTabView.getTabAt(0).select();
        tabSelectedHandler.onTabSelected(selTabView.getTabAt(0));
    }

    /**
     * 排序
     */
    @OnClick(R.id.define_btn_menu)
    public void onMenuBtnClick(View view) {
        // Sorting is requested only on the feedback tab, but the click event is recorded whichever
        // tab is showing.
        if (selTabView.getSelectedTabPosition() == 0)
            EventBusHelper.post(new FeedbackListSortMessage());
        UmengEventConst.umengEvent(FeedbackListActivity.this, "T_feedback_sort");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileNotFoundMessage(FileNotFoundMessage message) {
        // canUpdateUi comes from the base class, and the toast is skipped while it is false.
        if (canUpdateUi) {
            showToastMsg(getString(R.string.file_not_found_str));
        }
    }

    class MemberPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once, when the adapter is constructed, and getItem returns
         * these same instances every time.
         */
        Fragment feedbackListFragment = FeedbackListFragment.create(mPost, mClassInfo, mStudentInfo);
        Fragment noFeedbackListFragment = NoFeedbackListFragment.create(mPost, mClassInfo);

        public MemberPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == FEEDBACK_LIST_INDEX) {
                return feedbackListFragment;
            } else if (position == NO_FEEDBACK_LIST_INDEX) {
                return noFeedbackListFragment;
            }
            // This line is not reached while getCount returns 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == FEEDBACK_LIST_INDEX) {
                return getString(R.string.has_feedback_label_str);
            } else if (position == NO_FEEDBACK_LIST_INDEX) {
                return getString(R.string.has_not_feedback_label_str);
            }
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    class TabSelectedHandler implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Sort-button visibility is refreshed first because it depends on the newly selected
            // position.
            initSortMenuBtn();
            if (tab.getPosition() == 0) {
                UmengEventConst.umengEvent(FeedbackListActivity.this, "T_feedback_alreadyfeedback");
            } else {
                // The event tag for the second tab depends on whether the logged-in user is a
                // teacher.
                User loginUser = UserBiz.getInstance().getLoginUser(FeedbackListActivity.this);
                UmengEventConst.umengEvent(FeedbackListActivity.this,
                        loginUser.isTeacher() ? "T_feedback_nofeedback" : "P_feedback_nofeedback");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private void initSortMenuBtn() {
        // Both conditions must hold for the button to show. For example, sorting enabled with tab
        // 1 selected still hides it.
        if (this.selTabView.getSelectedTabPosition() == FEEDBACK_LIST_INDEX
                && mSortEnable) {
            mMenuBtn.setVisibility(View.VISIBLE);
        } else {
            mMenuBtn.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSortMenuBtnEnable(FeedbackListSortEnableMessage message) {
        User user = UserBiz.getInstance().getLoginUser(this);
        // A non-teacher never gets sorting, whatever the message says.
        mSortEnable = message.enable && user.isTeacher();
        initSortMenuBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is posted if the post extra was missing. Otherwise the post's oid is sent
        // together with the student id, or null when no student was given.
        if (mPost != null) {
            EventBusHelper.post(new SyncPostDataMessage(mPost.oid, mStudentInfo == null ? null : mStudentInfo.id));
        }
    }
}
