/*
 * Lets the user choose which students of a class receive a post. The working selection is kept in
 * mSelStudentList and written to PostEditTransfer when the done button is pressed. init reads the
 * class from the intent, seeds the selection from PostEditTransfer and calls loadReceiverData,
 * whose RxJava chain filters, groups and flattens the students into adapter rows marked with their
 * selected state. Each search edit reruns the same chain with the text as key, and the side index
 * scrolls the list and shows a popup letter. Row clicks, the check-all row and the first load each
 * recompute the check-all box and the header count from the selection.
 */
package com.midero.homeschool.cls.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.PostReceiverListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.common.biz.LanguageComparator_CN;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.contact.business.AssortContactPinyinList;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class SelPostReceiverActivity extends FoundationActivity implements PostReceiverListAdapter.OptListener {

    @BindView(R.id.search_view)
    AdmireSearchView mSearchView;//搜索
    @BindView(R.id.contact_list)
    AdmireListView mContactList;
    @BindView(R.id.assort)
    AssortView mAssortView;//排序
    @BindView(R.id.check_all)
    AppCompatCheckBox checkAll;
    @BindView(R.id.ll_check_all)
    LinearLayout llCheckAll;

    private PostReceiverListAdapter mReceiverAdapter;
    private HeadBarSimpleView mHeaderView;
    private ClassInfo mClassInfo;
    /**
     * Students currently chosen. It starts from the saved receiver list, is filled with the whole
     * loaded list if it is empty at load time, and is what the done button saves.
     */
    private ArrayList<StudentInfo> mSelStudentList = new ArrayList<>();
    /**
     * Students of the most recent load, filtered by the search key if one was given; the check-all
     * row copies its selection from here.
     */
    private ArrayList<StudentInfo> all_students = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_post_receiver);
        // Views must be bound before init, because init uses them straight away.
        ButterKnife.bind(this);

        init();
    }

    public static void launch(BaseActivity activity, ClassInfo classInfo) {
        Bundle bundle = new Bundle();
        // The "class_info" key must match the one init reads back with getParcelableExtra.
        bundle.putParcelable("class_info", classInfo);
        ActivityUtil.next(activity, SelPostReceiverActivity.class, bundle, 0, false);
    }

    private void init() {
        // This is null when the activity is started without the extra; loadReceiverData then
        // produces an empty row list.
        mClassInfo = getIntent().getParcelableExtra("class_info");

        mContactList.addItemDecoration(new ListItemDecoration(this));

        setTitle(getString(R.string.sel_receiver_label_str));

        mHeaderView = (HeadBarSimpleView) getHeadbar();
        mHeaderView.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved before leaving, and the analytics event is logged last.
                saveListSelectedData();
                goBack();
                UmengEventConst.umengEvent(SelPostReceiverActivity.this, "T_homework_recipients_done");
            }
        });
        mHeaderView.setRightBtnVisibility(View.VISIBLE);
        mHeaderView.setRightBtnText(getString(R.string.done));

        mReceiverAdapter = new PostReceiverListAdapter(this);
        mReceiverAdapter.setOptListener(this);
        mContactList.setAdapter(mReceiverAdapter);

        mAssortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

            // Inflated once when the listener is created and reused for every popup this listener
            // shows.
            View layoutView = LayoutInflater.from(SelPostReceiverActivity.this).inflate(R.layout.layout_list_sort_tip, null);
            TextView text = (TextView) layoutView.findViewById(R.id.tv_sort_name);
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortListener(String str) {
                if (mReceiverAdapter == null) {
                    return;
                }
                // A negative position means the adapter has no row for that letter, so the list
                // stays where it is.
                int position = mReceiverAdapter.getPositionByKey(str);
                if (position >= 0) {
                    mContactList.scrollToPosition(position);
                }

                // The popup exists only between the first touch and the finger lifting. The first
                // touch builds an 80dp by 80dp popup centred on the window, and later touches only
                // change its letter.
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    popupWindow = new PopupWindow(layoutView, ScreenUtil.dpToPx(SelPostReceiverActivity.this, 80), ScreenUtil.dpToPx(SelPostReceiverActivity.this, 80), false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Cleared so the next touch creates and shows a fresh popup.
                popupWindow = null;
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads. An empty string reloads the full class, since
                // loadReceiverData treats an empty key as no filter.
                search(s.toString());
            }
        });


        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check-all row is hidden while the search box has focus. Losing focus
                // recomputes the box and the header count; for example, 12 rows with 12 selected
                // students ticks it.
                llCheckAll.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                checkAll.setChecked(mReceiverAdapter.getItemCount() == mSelStudentList.size());
                mHeaderView.setNumberText(mSelStudentList.size() > 0 ? mSelStudentList.size() + "" : null);
            }
        });

        // Seeds the selection from an earlier visit. With no saved receivers the selection stays
        // empty, and the first load then selects every student.
        ArrayList<StudentInfo> receiverList = PostEditTransfer.getInstance().getReceiverList();
        if (null != receiverList && receiverList.size() > 0) {
            mSelStudentList.clear();
            mSelStudentList.addAll(receiverList);
            mHeaderView.setNumberText(mSelStudentList.size() > 0 ? mSelStudentList.size() + "" : null);
        }

        // The first load passes a null key, so nothing is filtered.
        loadReceiverData(null, new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>>(this) {
            @Override
            public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> list) {
                mReceiverAdapter.setItemList(list);
                // Check-all is ticked only when the selection size equals the row count. The
                // header shows the count, or null when nothing is selected: 0 gives null and 5
                // gives "5".
                checkAll.setChecked(mReceiverAdapter.getItemCount() == mSelStudentList.size());
                mHeaderView.setNumberText(mSelStudentList.size() > 0 ? mSelStudentList.size() + "" : null);
            }
        });
    }

    private void search(String text) {
        loadReceiverData(text, new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>>(this) {
            @Override
            public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> list) {
                // Only the rows are replaced here. The check-all box and the header count stay as
                // they were until focus changes or a row is clicked.
                mReceiverAdapter.setItemList(list);
            }
        });
    }

    private void saveListSelectedData() {
        // When check-all is ticked, null is stored instead of the list.
        if (checkAll.isChecked()) {
            PostEditTransfer.getInstance().setReceiver(null);
        } else {
            PostEditTransfer.getInstance().setReceiver(mSelStudentList);
        }
    }

    @OnClick(R.id.ll_check_all)
    public void onViewClicked() {
        // Toggles from the box's current state. If it was ticked, every row is unflagged and the
        // selection emptied; otherwise every row is flagged and the selection becomes
        // all_students.
        boolean all = checkAll.isChecked();
        checkAll.setChecked(!all);
        int size = mReceiverAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> item = mReceiverAdapter.getItemList().get(i);
            item.flag.value = !all;
        }
        // The flags were changed in place, so the whole list is refreshed.
        mReceiverAdapter.notifyDataSetChanged();
        mSelStudentList.clear();
        if (!all) {
            // all_students holds the last loaded list, so after a search only the matching
            // students are selected.
            mSelStudentList.addAll(all_students);
        }
        mHeaderView.setNumberText(mSelStudentList.size() > 0 ? mSelStudentList.size() + "" : null);
        UmengEventConst.umengEvent(this, "T_homework_recipients_everybody");
    }

    @Override
    public void onItemClick(View v, int position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        // The row's flag is read as the new state after the click. The student is removed if
        // present and added back only if flagged, so a student never appears twice in the
        // selection.
        BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> item = mReceiverAdapter.getItemList().get(position);

        //取消选择
        if (mSelStudentList.contains(item.data)) {
            mSelStudentList.remove(item.data);
        }
        //已经选择
        if (item.flag.value) {
            mSelStudentList.add(item.data);
        }
        checkAll.setChecked(mReceiverAdapter.getItemCount() == mSelStudentList.size());
        mHeaderView.setNumberText(mSelStudentList.size() > 0 ? mSelStudentList.size() + "" : null);
    }

    //数据和源
    private void loadReceiverData(String key, SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>> subscriber) {
        // Filters the class by key, groups the students by pinyin key, flattens the groups into
        // rows, then marks each row from the selection. Filtering runs on the io scheduler; the
        // later steps, which change all_students and mSelStudentList, run on the main thread.
        // Results arrive on the main thread.
        Observable.just(key)
                .map(new Func1<String, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(String s) {
                        // Returns null when there is no class or it has no students; the later
                        // steps turn that into an empty row list.
                        int size = mClassInfo == null || mClassInfo.studentsInfo == null ? 0
                                : mClassInfo.studentsInfo.size();
                        if (size == 0) {
                            return null;
                        }
                        if (TextUtils.isEmpty(s)) {
                            // An empty key returns the class's own list rather than a copy. The
                            // next step copies its elements into all_students.
                            return mClassInfo.studentsInfo;
                        } else {
                            ArrayList<StudentInfo> retList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                StudentInfo info = mClassInfo.studentsInfo.get(i);
                                // A case-sensitive substring match on either name, skipping empty
                                // names. For example, key "an" keeps a student whose nick name is
                                // "Lanlan" even if the other name does not match.
                                if ((!TextUtils.isEmpty(info.nickName) && info.nickName.contains(s))
                                        || (!TextUtils.isEmpty(info.primitiveName) && info.primitiveName.contains(s))) {
                                    retList.add(info);
                                }
                            }
                            return retList;
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<StudentInfo>, AssortContactPinyinList>() {
                    @Override
                    public AssortContactPinyinList call(List<StudentInfo> list) {
                        int size = list == null ? 0 : list.size();
                        if (size == 0) {
                            return null;
                        }
                        // all_students is replaced on every load, searches included.
                        all_students.clear();
                        all_students.addAll(list);
                        // An empty selection at load time means every loaded student gets
                        // selected; after a search this selects only the matches.
                        if (mSelStudentList.size() == 0) {
                            mSelStudentList.addAll(list);
                        }
                        AssortContactPinyinList ret = new AssortContactPinyinList();
                        for (int i = 0; i < size; i++) {
                            StudentInfo info = list.get(i);
                            ret.add(info);
                        }
                        // Sorts the group keys with the Chinese-language comparator, so the groups
                        // come out in that order in the rows.
                        Collections.sort(ret.getHashList().keyArr, new LanguageComparator_CN());
                        return ret;
                    }
                })
                .map(new Func1<AssortContactPinyinList, ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>>() {
                    @Override
                    public ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> call(AssortContactPinyinList itemList) {
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> ret = new ArrayList<>();
                        // A null or empty grouping yields an empty list, which clears the adapter.
                        if (itemList == null || itemList.getHashList().keyArr == null || itemList.getHashList().keyArr.size() == 0) {
                            return ret;
                        }
                        for (String key : itemList.getHashList().keyArr) {
                            //获取key
                            BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> keyItem = new BaseRecyclerView.SimpleTypeListItem<>();
                            keyItem.type = 2;
                            keyItem.flag = new KeyValuePair<>(key, false);

                            List<StudentInfo> keyList = itemList.getHashList().map.get(key);
                            int keySize = keyList == null ? 0 : keyList.size();
                            for (int i = 0; i < keySize; i++) {
                                BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> item = new BaseRecyclerView.SimpleTypeListItem<>();
                                // Each student becomes a type 4 row whose flag key is its group
                                // key. The true value set here is overwritten by the next step.
                                item.type = 4;
                                item.flag = new KeyValuePair<>(key, true);
                                item.data = keyList.get(i);
                                ret.add(item);
                            }
                        }
                        return ret;
                    }
                })
                .map(new Func1<ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>, ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>>>() {
                    @Override
                    public ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> call(ArrayList<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> itemList) {
                        int size = itemList == null ? 0 : itemList.size();
                        for (int i = 0; i < size; i++) {
                            BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> item = itemList.get(i);
                            // Marks each row as selected exactly when its student is in
                            // mSelStudentList, using the list's equals-based contains.
                            item.flag.value = mSelStudentList.contains(item.data);
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Divider decoration that draws a line under each row except under type 2 rows and directly
     * above a type 2 row.
     */
    public static class ListItemDecoration extends BaseRecyclerView.SimpleListItemDecoration {
        public ListItemDecoration(Context context) {
            super(context, 1);
            this.enableSpanLine();
        }

        @Override
        protected void drawVertical(Canvas canvas, RecyclerView parent) {
            // Dividers span the padded width minus the left and right span margins.
            int left = parent.getPaddingLeft() + this.spanMarginLeft;
            int right = parent.getMeasuredWidth() - parent.getPaddingRight() - this.spanMarginRight;
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                int itemIndex = parent.getChildAdapterPosition(child);
                // A divider goes under a child only when the child is not type 2 and the next item
                // is either missing or also not type 2. For example, types [2,4,4,2,4] give
                // dividers under positions 1 and 4 only.
                if (2 != parent.getAdapter().getItemViewType(itemIndex)) {
                    itemIndex++;
                    if (itemIndex >= parent.getAdapter().getItemCount() || 2 != parent.getAdapter().getItemViewType(itemIndex)) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The rectangle starts spanMarginTop below the child's bottom margin and
                        // is mSpanSize plus spanMarginBottom tall.
                        int top = child.getBottom() + params.bottomMargin + this.spanMarginTop;
                        int bottom = top + this.mSpanSize + this.spanMarginBottom;
                        canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, this.mPaint);
                    }
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so leaving the screen while typing goes through the input-method
        // hide helper.
        ScreenUtil.input_method_hide_ex(this);
    }
}
