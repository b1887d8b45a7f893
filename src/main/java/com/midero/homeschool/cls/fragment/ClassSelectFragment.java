/*
 * Lists the classes found for a user's phone number as checkable rows and hands the checked ones
 * to a caller-supplied handler. launch places the user in the fragment arguments and sets the
 * handler before adding the fragment; init reads the user, sets up the head bar's OK button and
 * calls initData. initData loads the classes on an IO thread and fills mDatas on the main thread.
 * mDatas is shared with the adapter: each row's view holder toggles its entry's flag,
 * checkSelectStatus then enables OK only while some flag is true, and OK gathers the flagged
 * entries in list order.
 */
package com.midero.homeschool.cls.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassSelectFragment extends BaseFragment {

    @BindView(R.id.class_list) AdmireListView mClassList;
    private ClassListAdapter mAdapter;
    /**
     * Each entry pairs a ClassInfo with its checked state in flag; this is the list given to the
     * adapter, so toggles made by rows are visible here.
     */
    private ArrayList<SimpleTypeListItem<ClassInfo, Boolean>> mDatas = new ArrayList<>();
    private Headbar mHeadbar;
    private User mUser;
    private ResultHandler mResultHandler;

    /**
     * Stub for the no-data hint, inflated only the first time a load returns nothing; emptyView
     * holds the inflated view afterwards.
     */
    @BindView(R.id.no_data_hint_view) ViewStubCompat emptyStubView;
    View emptyView;

    /**
     * The user travels in the arguments Bundle under "user", which init reads back; the handler is
     * set directly on the new instance.
     */
    public static void launch(BaseActivity fragmentActivity, @IdRes int target, User user, ResultHandler handler) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        ClassSelectFragment fragment = new ClassSelectFragment();
        fragment.setArguments(bundle);
        fragment.setResultHandler(handler);
        fragmentActivity.addFragment(target, fragment);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_class_select_1, container, false);
        // Forces the root to fill its container in both directions.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.sel_class_label_str));
        mUser = getArguments().getParcelable("user");
        mHeadbar = getHeadbar();
        mHeadbar.setRightBtnText(getString(R.string.ok));
        // OK starts disabled and is enabled by checkSelectStatus once any row is checked.
        mHeadbar.setRightBtnEnable(false);
        mHeadbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded classes the click does nothing; otherwise checked rows are
                // collected in list order, so rows A, B, C with B and C checked give [B, C].
                if (mDatas != null && mDatas.size() != 0) {
                    List<ClassInfo> selectedList = new ArrayList<>();
                    for (SimpleTypeListItem<ClassInfo, Boolean> item : mDatas) {
                        if (item.flag) {
                            selectedList.add(item.data);
                        }
                    }
                    // Without a handler the selection is built but not passed on.
                    if (mResultHandler != null) {
                        mResultHandler.handle(mActivity, selectedList);
                    }
                    return;
                }
            }
        });
        mClassList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 0.5f).enableSpanLine());
        mClassList.setAdapter(mAdapter = new ClassListAdapter(mActivity));
        initData(mActivity);
    }

    private void initData(Activity activity) {
        mActivity.showLoadingDialog();
        // Runs searchClass off the main thread and delivers the result on the main thread, where
        // views may be touched; the loading dialog shown above is closed in onNext.
        Observable.just(activity).map(new Func1<Activity, ArrayList<ClassInfo>>() {
            @Override
            public ArrayList<ClassInfo> call(Activity activity) {
                // Depends on mUser, which init reads from the arguments before calling this
                // method.
                return ClassBiz.getInstance().searchClass(activity, mUser.phone, true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<ClassInfo>>(mActivity) {
                    @Override
                    public void onNext(ArrayList<ClassInfo> classInfos) {
                        // Cleared first so a repeated load replaces the rows instead of adding to
                        // them.
                        mDatas.clear();
                        if (classInfos == null || classInfos.size() <= 0) {
                            mClassList.setVisibility(View.GONE);
                            mHeadbar.setRightBtnVisibility(View.GONE);
                            // A ViewStub can be inflated only once, so the hint is inflated and
                            // its text set on the first empty result, and later empty results just
                            // show it again.
                            if (emptyView == null) {
                                emptyView = emptyStubView.inflate();
                                TextView textView = (TextView) emptyView.findViewById(R.id.txt_view);
                                textView.setText(mActivity.getString(R.string.not_join_and_create_class_str));
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            for (ClassInfo info : classInfos) {
                                SimpleTypeListItem<ClassInfo, Boolean> item = new SimpleTypeListItem<>();
                                item.data = info;
                                // Every class starts unchecked, which matches OK having been
                                // disabled in init.
                                item.flag = false;
                                mDatas.add(item);
                            }
                            mAdapter.setItemList(mDatas);
                            mHeadbar.setRightBtnVisibility(View.VISIBLE);
                            mClassList.setVisibility(View.VISIBLE);
                            // Only hidden if an earlier empty result created it.
                            if(emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    public void setResultHandler(ResultHandler mResultHandler) {
        this.mResultHandler = mResultHandler;
    }

    public interface ResultHandler {
        void handle(BaseActivity activity, List<ClassInfo> selectedList);
    }

    /**
     * Enables OK when any entry's flag is true and disables it otherwise; an empty list skips the
     * loop and ends disabled.
     */
    protected void checkSelectStatus(){
        if(mDatas==null||mDatas.size()==0){
            mHeadbar.setRightBtnEnable(false);
        }

        for(SimpleTypeListItem<ClassInfo,Boolean> item : mDatas){
            if(item.flag){
                mHeadbar.setRightBtnEnable(true);
                return;
            }
        }

        mHeadbar.setRightBtnEnable(false);
    }

    public class ClassListAdapter extends BaseRecyclerViewAdapter<SimpleTypeListItem<ClassInfo, Boolean>> {
        private BaseActivity mActivity;

        public ClassListAdapter(BaseActivity activity) {
            this.mActivity = activity;
        }

        /**
         * Simply returns the base class's id.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassItemViewHolder(mActivity, LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item_layout_1, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // mItemList is the list set through setItemList, which is mDatas here.
            SimpleTypeListItem<ClassInfo, Boolean> item = mItemList.get(position);
            ((ClassItemViewHolder) holder).bind(item);
        }

        @Override
        public int getItemCount() {
            return mItemList == null ? 0 : mItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, so every position reports type 0.
            return 0;
        }

        class ClassItemViewHolder extends BaseViewHolder<SimpleTypeListItem<ClassInfo, Boolean>> {
            @BindView(R.id.tv_class_name) TextView tv_class_name;
            @BindView(R.id.tv_school_name) TextView tv_school_name;
            @BindView(R.id.tv_teacher) TextView tv_teacher;
            @BindView(R.id.check_view) AppCompatCheckBox checkView;
            private BaseActivity activity;
            private SimpleTypeListItem<ClassInfo, Boolean> item;

            public ClassItemViewHolder(BaseActivity activity, View itemView) {
                super(itemView);
                this.activity = activity;
                ButterKnife.bind(this, itemView);
                // Toggling is handled by the item click, not the checkbox itself
                checkView.setClickable(false);
            }

            /**
             * Clears the texts so a recycled holder shows no stale names when the new item has no
             * data.
             */
            @Override
            public void reset() {
                tv_class_name.setText(null);
                tv_school_name.setText(null);
                tv_teacher.setText(null);
            }

            /**
             * Keeps the item so onItemClick can toggle it; the checkbox always mirrors flag, even
             * when data is null and the texts stay empty.
             */
            @Override
            public void bind(SimpleTypeListItem<ClassInfo, Boolean> item) {
                reset();
                this.item = item;
                if(this.item.data!=null){
                    tv_class_name.setText(this.item.data.clazzName);
                    tv_school_name.setText(this.item.data.schoolName);
                    tv_teacher.setText(this.item.data.createUserName);
                }
                checkView.setChecked(this.item.flag);
            }

            @Override
            public void onItemClick(View v) {
                // Only rows with data toggle; the row is still refreshed and the OK state still
                // rechecked either way.
                if(this.item!=null&&this.item.data!=null){
                    this.item.flag = !this.item.flag;
                }
                RecyclerView recyclerView = getRecyclerView();
                if (recyclerView != null) {
                    // Rebinding this position makes bind run again, so the checkbox shows the new
                    // flag.
                    recyclerView.getAdapter().notifyItemChanged(getAdapterPosition());
                }
                // The fragment recomputes whether OK may be used after every row click.
                checkSelectStatus();
            }
        }
    }
}
