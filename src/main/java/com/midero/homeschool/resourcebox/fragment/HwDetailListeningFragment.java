/*
 * Shows a listening homework's book header and its catalogue as a flat list, and lets the user add
 * the book to a teacher's rack or a student's package. After the view is created, initData fetches
 * the homework on an IO thread, and setData flattens the catalogue tree into typed rows while
 * collecting one AudioBean per topic row, holding that row's adapter position. Separately,
 * checkAddButtonStatus looks up whether the book is already added and shows or hides the add
 * button, and a visible button can trigger a guide overlay that is shown only until a preference
 * flag is set. Audio icon clicks map a row position to an index in the audio list, and base-class
 * playback callbacks update rows by that same position.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.bean.AudioBean;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.resourcebox.activity.HwListeningBookDetailWebActivity;
import com.midero.homeschool.resourcebox.adapter.BookTitleBaseAdapter;
import com.midero.homeschool.resourcebox.adapter.CusScrollingViewBehavior;
import com.midero.homeschool.resourcebox.adapter.HwDetailListeningTopicListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.HomeworkBean;
import com.midero.homeschool.resourcebox.bean.HwBookTitleItemBean;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 描述：听说作业分类列表fragment
 * 1.表头：标题/出版社信息/提示信息/书籍封面
 */
public class HwDetailListeningFragment extends HwDetailBaseFragment implements BookTitleBaseAdapter.OnOptListener<HwBookTitleItemBean>{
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

    @BindView(R.id.hw_book_slogan)
    AdmireImageView mHwBookSlogan;

    @BindView(R.id.add_to_schoolbag_btn)
    TextView mAddToSchoolbagBtn;

    @BindView(R.id.define_coordinator_view)
    CoordinatorLayout mCoordinatorLayout;

    private HwDetailListeningTopicListAdapter mHwAdapter;
    /**
     * Play queue in list order. Each entry pairs a topic's audio URL with the index of that
     * topic's row in the adapter list. It is cleared and refilled whenever setData gets catalogue
     * data, so positions stay aligned with the current list.
     */
    private ArrayList<AudioBean> playAudioBeenList = new ArrayList<>();
    private User mUser;
    /**
     * Guide overlay added to the coordinator layout. It is null whenever no overlay is attached,
     * and both the show and hide methods rely on that.
     */
    private View mAddToBagGuidView;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.view_hw_detail_listening,container,false);
        // Fills every @BindView field and wires the add button click; the returned unbinder is
        // kept in the base-class field.
        unbinder = ButterKnife.bind(this,mRootView);
        // The play control is not a bound field, so it is looked up directly and stored in the
        // base-class field used by showPlayControl and hidePlayControl.
        this.playControl = (PlayControlView) findViewById(R.id.play_control);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        initList();
    }

    private void initList() {
        // Cached login user; checkAddButtonStatus and the add-button click both read it to choose
        // between rack and package.
        mUser = UserBiz.getInstance().getLoginUser(mActivity);
        mHwListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity,0.5f).enableSpanLine().spanEnablePlace(2));
        mHwAdapter = new HwDetailListeningTopicListAdapter(mActivity);
        mHwListView.setAdapter(mHwAdapter);
        mHwAdapter.setStudentId(studentId);
        mHwAdapter.setOnOptListener(this);

        mHwBookSlogan.setImage(R.mipmap.listening_book_icon);
        // The time prompt stays hidden even though setData later fills in its text.
        mTimePromptView.setVisibility(View.GONE);
        if(mUser.isTeacher()){
            mAddToSchoolbagBtn.setText(mActivity.getString(R.string.add_to_book_rack_str));
        }else {
            mAddToSchoolbagBtn.setText(mActivity.getString(R.string.add_to_schoolbag_str));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls start independent work on the IO scheduler, so their results can reach the
        // main thread in either order.
        initData();
        checkAddButtonStatus();
    }

    protected void initData() {
        // Without an attachment or homework id nothing is requested and no loading dialog is
        // shown.
        if(postAttachment == null || TextUtils.isEmpty(postAttachment.data.homeworkId)){
            return;
        }
        mActivity.showLoadingDialog();
        //获取作业数据
        Observable.just(postAttachment.data.homeworkId).map(new Func1<String, String>() {
            @Override
            public String call(String homeworkId) {
                ArrayList<KeyValuePair> pathParams = new ArrayList<>();
                // Fills the {oid} placeholder in the request path.
                pathParams.add(new KeyValuePair("oid", homeworkId));
                ArrayList<KeyValuePair> params = new ArrayList<>();
                // The student_id query parameter is sent only when a student id is present.
                if (!TextUtils.isEmpty(studentId)) {
                    params.add(new KeyValuePair("student_id", studentId));
                }
                // Blocking request; subscribeOn(Schedulers.io()) keeps it off the main thread.
                String json = HttpRequester.getInstance().getSync(mActivity, "v5/listen_homeworks/{oid}", pathParams, params);
                return json;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(mActivity) {
            @Override
            public void onNext(String value) {
                if(!TextUtils.isEmpty(value)) {
                    HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(value);
                    // An error message found in the response is shown as a toast and the body is
                    // not parsed.
                    if (optMessage.hasError()) {
                        mActivity.showToastMsg(optMessage.error);
                    } else {
                        HomeworkBean bean = GsonHelper.objectFromData(HomeworkBean.class, value);
                        // A body that fails to parse leaves the screen unchanged, but the loading
                        // dialog below is still closed.
                        if (bean != null) {
                            setData(bean);
                            handleTopicRecord(bean);
                        }
                    }
                }
                mActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * 检查加入书包按钮的显隐性
     */
    private void checkAddButtonStatus() {
        // The empty string only triggers the chain; call ignores it and does the lookup on the IO
        // scheduler.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {

                // 判断是否已经加入书架
                String bookId = postAttachment.data.bookId;
                // Teachers are checked against their book rack; other users are checked against
                // every book_package entry belonging to studentId. The first match returns true,
                // and null or empty lists fall through to false.
                if (mUser.isTeacher()) {
                    List<Book> books = ResBoxBiz.getInstance().getBookRack(mActivity);
                    if (books != null && books.size() > 0) {
                        for (Book book : books) {
                            if (book != null && book.equals(bookId)) {
                                return true;
                            }
                        }
                    }
                } else {
                    List<StudentInfo> student_infos = ResBoxBiz.getInstance().getBookPackage(mActivity, studentId);
                    if (student_infos != null && student_infos.size() > 0) {
                        for (StudentInfo info : student_infos) {
                            if (info != null) {
                                if (info.book_package != null && info.book_package.size() != 0) {
                                    for (Book book : info.book_package) {
                                        if (book != null && book.equals(bookId)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Boolean>(mActivity){
            @Override
            public void onNext(Boolean alreadyExist) {
                int visibility;
                // The button is shown only when the book was not found.
                if (!alreadyExist) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                mAddToSchoolbagBtn.setVisibility(visibility);
                if(visibility == View.VISIBLE){
                    //显示添加书包指导提示
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAddBagGuidePop();
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示普通书添加进书包的指导提示
     */
    private synchronized void  showAddBagGuidePop() {
        // This flag is written by hideAddBagGuidePop, so once the add button has been clicked the
        // guide never appears again.
        boolean showed = PreferenceUtil.getBoolean(mActivity,"GLOBAL_SETTING","guide_hw_detail_listening_add_bag");
        if(showed){
            return;
        }
        // The null check means repeated calls attach at most one overlay.
        if(mAddToBagGuidView == null){
            mAddToBagGuidView = LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_comm_below,null,false);
            ((TextView)mAddToBagGuidView.findViewById(R.id.tv_guide_tips)).setText("添加本书全部听力章节，方便课后自由练习");
            // The overlay size is fixed at 200 by 110 dp, converted to pixels for this screen.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ScreenUtil.dpToPx(mActivity,200),
                    ScreenUtil.dpToPx(mActivity,110));
            params.setBehavior(new CusScrollingViewBehavior());
            mCoordinatorLayout.addView(mAddToBagGuidView,params);
        }
    }

    /**
     * 隐藏添加到书包的指导提示
     */
    private synchronized void hideAddBagGuidePop() {
        if(mAddToBagGuidView != null){
            mCoordinatorLayout.removeView(mAddToBagGuidView);
            mAddToBagGuidView = null;
        }
        // The flag is written even when no overlay was attached, so clicking the add button always
        // suppresses any later guide.
        PreferenceUtil.putBoolean(mActivity,"GLOBAL_SETTING","guide_hw_detail_listening_add_bag",true);
    }

    @Override
    protected void setData(HomeworkBean bean) {
        if(bean == null){
            return;
        }
        mTitleView.setText(bean.bookName);
        mPressView.setText(bean.press);
        mHwLogoImg.setImage(bean.bookPortrait);
        // The count is the number of existTopics, or 0 when that list is null.
        mTimePromptView.setText(getString(R.string.hw_time_prompt_label_str
                ,bean.existTopics==null?0:bean.existTopics.size()));
        mHeadBookInfo.requestLayout();//调整下ScrollableViewBehavior

        // When bookData is null, the previous rows and play queue are left as they were.
        if(bean.bookData != null){
            ArrayList<HwBookTitleItemBean> list = new ArrayList<>();
            // For example, one parent holding one title with two topics gives rows [parent(2),
            // title(0), topic(1), topic(1)] and queue positions 2 and 3.
            playAudioBeenList.clear();
            for(int i=0;i<bean.bookData.size();i++){
                PostAttachment.PublishCatalogueNode parent = bean.bookData.get(i);
                if (parent != null) {
                    //母节点(一级目录)
                    list.add(new HwBookTitleItemBean(2,parent.catalogue,null,null));
                    // Child directories take precedence, so a parent that has both children and
                    // topics contributes only its children's topics. The child directories' own
                    // names get no rows.
                    if(parent.hasChild()){
                        //子节点（二级目录)
                        createSecondaryDirItem(list, parent.next);
                    }else{
                        //直属节点
                        if(parent.hasTitle()){
                            //最小节点目录
                            createTitleItem(list, parent.topics);
                        }
                    }
                }
            }
            mHwAdapter.setItemList(list);
        }
    }

    @OnClick({R.id.add_to_schoolbag_btn})
    public void onAddToSchoolbagBtnClick(View view) {
        hideAddBagGuidePop();
        mActivity.showLoadingDialog();
        // Adds the attachment's book on the IO scheduler: to the rack for teachers, otherwise to
        // studentId's package.
        Observable.just(postAttachment.data.bookId).map(new Func1<String, Book>() {
            @Override
            public Book call(String bookId) {
                Book book;
                if(mUser.isTeacher()){
                    book = ResBoxBiz.getInstance().addBookToRack(mActivity, bookId);
                }else{
                    book = ResBoxBiz.getInstance().addBookToPackage(mActivity, studentId, bookId);
                }
                return book;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Book>(mActivity){
            @Override
            public void onNext(Book book) {
                mActivity.closeLoadingDialog();
                // A null result closes the dialog and changes nothing else. A non-empty message is
                // toasted and the button is hidden; otherwise the error is shown in a dialog.
                if(book != null){
                    if(!TextUtils.isEmpty(book.message)){
                        mActivity.showToastMsg(book.message);
                        mAddToSchoolbagBtn.setVisibility(View.GONE);
                    }else{
                        CustomDialog2.showCommonYesDialog(mActivity,null,book.error,mActivity.getString(R.string.good),null);
                    }
                }
            }
        });
    }


    /**
     * 创建二级目录列表
     * @param list
     * @param secondaryDir 二级目录
     */
    private void createSecondaryDirItem(
            ArrayList<HwBookTitleItemBean> list,
            ArrayList<PostAttachment.PublishCatalogueNode> secondaryDir) {
        for(PostAttachment.PublishCatalogueNode dir:secondaryDir){
            // Directories without topic titles add no rows.
            if(dir.hasTitle()){
                //最小节点目录
                createTitleItem(list, dir.topics);
            }
        }
    }

    /**
     * 创建标题条目
     * @param list
     * @param topicTitles
     */
    private void createTitleItem(
            ArrayList<HwBookTitleItemBean> list,
            ArrayList<PostAttachment.PublishTitle> topicTitles) {
        for (PostAttachment.PublishTitle title : topicTitles) {
            // Null titles are skipped. Each remaining title adds a type 0 row with its tag,
            // followed by one row per topic.
            if(title == null){
                continue;
            }
            //标题
            list.add(new HwBookTitleItemBean(0,null,title.tag,null));
            //话题详细
            if(title.hasTopic()){
                for(PostAttachment.PublishTopic topic:title.data){
                    createTopicDetailItem(list, topic);
                }
            }
        }
    }

    /**
     * 创建话题基础数据
     * @param list
     * @param topic
     */
    private void createTopicDetailItem(ArrayList<HwBookTitleItemBean> list, PostAttachment.PublishTopic topic) {
        list.add(new HwBookTitleItemBean(1,null,null,topic));
        //收集播放数据
        int currentPosition = list.size()-1;
        playAudioBeenList.add(new AudioBean(topic.topicUrl,currentPosition));
    }

    @Override
    protected void setItemPlayStatus(int topicPosition, int playStatus) {
        // topicPosition is an adapter position, matching AudioBean.position. The row's status is
        // stored, the row is redrawn, and the list scrolls it into view.
        HwBookTitleItemBean topicInfo = mHwAdapter.getItemList().get(topicPosition);
        if(topicInfo == null){
            return;
        }
        topicInfo.playStatus = playStatus;
        mHwAdapter.notifyItemChanged(topicPosition);
        if(mHwListView != null){
            mHwListView.scrollToPosition(topicPosition);
        }
    }

    @Override
    protected void onAllPlayOver() {
        hidePlayControl();
    }

    /*****************************实现监听事件********************************/
    @Override
    public void onAudioIconClick(View view,int position, HwBookTitleItemBean data) {
        showPlayControl();
        initAudioPlayHelper();
        // Linear search maps a row position to a queue index; for example, with queue positions
        // [2, 3, 6], clicking row 6 gives index 2.
        int index = -1;
        //查找音频位置
        for(int i=0;i<playAudioBeenList.size();i++){
            if(playAudioBeenList.get(i).position == position){
                index = i;
                break;
            }
        }
        // No matching entry returns here, with the play control already shown.
        if(index < 0){
            return;
        }
        if(audioPlayHelper != null){
            audioPlayHelper.play(index,playAudioBeenList);
        }
    }

    @Override
    public void onListItemClick(View view,int position, HwBookTitleItemBean data) {
        // Any playing audio is released before leaving, including on rows that open nothing.
        releasePlayer();

        //webView章节详细
        if(data.topic != null){
            // This reads the login user again rather than using mUser. Teachers and other users
            // get different pages, and both receive the topic id and the base-class
            // responseToH5Array.
            if(UserBiz.getInstance().getLoginUser(mActivity).isTeacher()){
                HwListeningBookDetailWebActivity.launch(mActivity, ApiConst.getResourceBoxH5Url(mActivity) + "/topic-detail/view/teacher-homework-topic-detail.html",data.topic.topicId,responseToH5Array);
            }else{
                HwListeningBookDetailWebActivity.launch(mActivity, ApiConst.getResourceBoxH5Url(mActivity) + "/topic-detail/view/parent-homework-topic-detail.html",data.topic.topicId,responseToH5Array);
            }
        }
    }
    /*****************************实现监听事件********************************/
}
