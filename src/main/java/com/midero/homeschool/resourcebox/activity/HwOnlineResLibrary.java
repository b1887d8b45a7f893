/*
 * Home screen of the book library, showing the user's book history read from preferences and a
 * list of recommended books from the server. Once the story board has its first layout, and after
 * a further 500 ms, it loads the history and requests recommendations by the user's grade and
 * first subject. Tapping a recommended book posts an HwOpenOnlineBookMessage on the event bus;
 * onOpenOnlineBookEvent receives it on the main thread and opens the book with the class info from
 * launch. After a BookUseHistoryChanged event arrives, each onResume reloads the history.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.eventbus.resbox.BookUseHistoryChanged;
import com.midero.homeschool.eventbus.resbox.HwOpenOnlineBookMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.HwOnlineBookBiz;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.resourcebox.view.UseBookStoryBoardView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 原书题库首页界面
 */
public class HwOnlineResLibrary extends FoundationActivity {
    @BindView(R.id.use_story)
    View mUseStory;
    @BindView(R.id.recommend_for_you_list)
    LinearLayoutCompat mRecommendForYouList;
    @BindView(R.id.use_book_story_board)
    UseBookStoryBoardView mUseBookStoryBoard;
    /**
     * Starts empty and is replaced by the parsed list whenever stored history exists.
     */
    private List<OnlineBookBean> useHistoryList = new ArrayList<>();
    private ClassInfo classInfo;
    /**
     * Last history-change event received. It is only ever assigned, never reset, so after the
     * first event every later onResume reloads the history.
     */
    private BookUseHistoryChanged bookReadHistoryChanged;

    /**
     * A null class info starts nothing; the screen slides in from the bottom while the caller
     * stays in place.
     */
    public static void launch(BaseActivity activity, ClassInfo classInfo) {
        if (classInfo == null)
            return;
        Bundle args = new Bundle();
        args.putParcelable("class_info", classInfo);
        ActivityUtil.next(activity, HwOnlineResLibrary.class, args, 0, -1, R.anim.slide_in_bottom, R.anim.keep, false);
    }

    @Override
    public void goBack() {
        // Finishes with the reverse animation, sliding the screen back down.
        finish();
        overridePendingTransition(R.anim.keep, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_online_res_library);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Headbar headbar = getHeadbar();
        View btnHelp = headbar.findView(R.id.define_btn_help);
        // The help button is shown and wired only if the head bar contains it.
        if (btnHelp != null) {
            btnHelp.setVisibility(View.VISIBLE);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(HwOnlineResLibrary.this, HelpEnum.ONLINE_HOMEWORK);
                }
            });
        }
        classInfo = getIntent().getParcelableExtra("class_info");
        headbar.setHeadBackgroundColor(getResources().getColor(R.color.bg_color_empty));
        setTitle(getString(R.string.online_hw_res_lib_str));
        mUseBookStoryBoard.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the loading below runs once, after the
                        // first layout plus 500 ms.
                        mUseBookStoryBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadUseHistory();
                                User user = UserBiz.getInstance().getLoginUser(HwOnlineResLibrary.this);
                                String grade = null;
                                // A grade of 0 counts as unset and is sent as null; grade 3 is
                                // sent as "3". The subject is the first entry of subjectType, or
                                // null when the list is null or empty.
                                if (user.grade != 0) {
                                    grade = user.grade + "";
                                }
                                String subject = null;
                                if (user.subjectType != null && user.subjectType.size() > 0) {
                                    subject = user.subjectType.get(0);
                                }
                                HwOnlineBookBiz.getInstance()
                                        .getResLibRecommendBooks(HwOnlineResLibrary.this, grade, subject, new SimpleSubscriber<ArrayList<OnlineBookBean>>(HwOnlineResLibrary.this) {
                                            @Override
                                            public void onNext(ArrayList<OnlineBookBean> arrayList) {
                                                setRecommendData(arrayList);
                                            }
                                        });
                            }
                        }, 500);
                    }
                });
    }

    private void loadUseHistory() {
        // An empty stored string hides the history section by setting its height to 0. Otherwise
        // the section wraps its content with an 8 dp bottom margin, and the parsed list goes to
        // the story board.
        String jsonData = PreferenceUtil.getString(this, "use_book_history", "");
        LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) mUseStory.getLayoutParams();
        if (TextUtils.isEmpty(jsonData)) {
            slp.height = 0;
            mUseStory.setLayoutParams(slp);
        } else {
            slp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            slp.bottomMargin = ScreenUtil.dpToPx(this, 8);
            mUseStory.setLayoutParams(slp);
            ArrayList<OnlineBookBean> historyList = GsonHelper.objectArrayFromData(jsonData, new TypeToken<ArrayList<OnlineBookBean>>() {});
            mUseBookStoryBoard.setData(historyList);
            useHistoryList = historyList;
        }
    }

    private void setRecommendData(List<OnlineBookBean> data) {
        // A null or empty result leaves the existing rows untouched; otherwise the list is cleared
        // and rebuilt.
        if (!(data == null || data.size() == 0)) {
            mRecommendForYouList.removeAllViews();
            for (OnlineBookBean bean : data) {
                // Beans that are null or lack basicInfo get no row.
                if (bean == null || bean.basicInfo == null)
                    continue;
                View item = LayoutInflater.from(this)
                        .inflate(R.layout.view_recomment_for_you_list_item, mRecommendForYouList, false);
                AdmireImageView cover = (AdmireImageView) item.findViewById(R.id.book_cover_view);
                TextView mBookName = (TextView) item.findViewById(R.id.book_name_view);
                View hasAudioView = item.findViewById(R.id.has_audio);
                View hasAnswerView = item.findViewById(R.id.has_answer);
                hasAudioView.setVisibility(bean.hasAudio ? View.VISIBLE : View.GONE);
                hasAnswerView.setVisibility(bean.hasAnalysis ? View.VISIBLE : View.GONE);
                cover.setImage(bean.basicInfo.cover);
                mBookName.setText(bean.basicInfo.title);
                // The bean is stored as the row's tag so the click handler can read it from the
                // clicked view.
                item.setTag(bean);
                mRecommendForYouList.addView(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The book is opened through the event bus, which delivers the message to
                        // onOpenOnlineBookEvent.
                        EventBusHelper.post(new HwOpenOnlineBookMessage((OnlineBookBean) v.getTag()));
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is reloaded only once a change event has been received.
        if (bookReadHistoryChanged != null) {
            loadUseHistory();

        }

    }

    @OnClick(R.id.search_btn_view)
    public void onSearchBtnClick(View v) {
        // The search screen gets the same class info this screen was launched with.
        HwResSearchActivity.launch(this, classInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOnlineBookEvent(HwOpenOnlineBookMessage event) {
        OnlineHwTransfer.openOnlineBook(this, classInfo, event.bookBean);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookUseHistoryChanged(BookUseHistoryChanged event) {
        // Only records the event; the reload waits for the next onResume.
        bookReadHistoryChanged = event;

    }
}
