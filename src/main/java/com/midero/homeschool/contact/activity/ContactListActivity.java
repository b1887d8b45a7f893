/*
 * Shows a class's members as one scrolling list: a teacher section first, then students grouped
 * under the first letter of their name's spelling, with a side letter index, a keyword search and
 * a same-name warning. Opening the screen loads the class on an IO thread, builds the teacher
 * rows, then the sorted and grouped student rows, and keeps a copy of the full list in
 * original_contact_list. Search filters that copy into contact_list, which the adapter shows;
 * closing search copies it back. Every row type is shared: 2 is a section header, 3 a teacher, 1 a
 * student, and flag holds the section key.
 */
package com.midero.homeschool.contact.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.adapter.ContactListAdapter;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.contact.business.NameComparator;
import com.midero.homeschool.contact.fragment.AddStudentDialogFragment;
import com.midero.homeschool.eventbus.ContactsListMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.code.CharacterParser;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;
import com.midero.homeschool.widget.ListItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class ContactListActivity extends FoundationActivity {

    public ClassInfo classInfo;
    /**
     * One dialog instance is reused for every add tap, so its isAdded state can block a second
     * show while it is already open.
     */
    private AddStudentDialogFragment add_card = new AddStudentDialogFragment();
    @BindView(R.id.tv_repeat_tips)
    TextView tv_repeat_tips;
    /**
     * Rows the adapter currently shows; search results and reloads change this list in place
     * rather than replacing it.
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> contact_list = new ArrayList<>();
    /**
     * Full unfiltered list, refilled only after a load, used as the source for every search and to
     * restore the list when search closes.
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> original_contact_list = new ArrayList<>();
    private List<User> teacher_list = new ArrayList<>();
    private ContactListAdapter contactListAdapter;
    @BindView(R.id.assort)
    AssortView assort;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.tv_teacher_name)
    TextView tv_teacher_name;
    @BindView(R.id.ll_teacher)
    LinearLayout ll_teacher;
    @BindView(R.id.iv_head)
    HeadImgView iv_head;

    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.ll_search_tip)
    LinearLayout ll_search_tip;
    @BindView(R.id.ll_help)
    LinearLayout ll_help;
    HeadBarSimpleView header;

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.rec_contact)
    RecyclerView rec_contact;

    @BindView(R.id.iv_close)
    TextView iv_close;

    private User now_user;
    /**
     * Teacher count plus student count once a load finishes; it starts at 1 to match the title
     * shown before loading.
     */
    private int member_count = 1;
    @BindView(R.id.tv_subject)
    TextView tv_subject;
    /**
     * Static, so it is shared by every instance of this screen; onDestroy empties it.
     */
    private static ArrayList<BaseRecyclerView.SimpleTypeListItem<KeyValuePair<String, Boolean>, String>> teacher_subjects_list = new ArrayList<BaseRecyclerView.SimpleTypeListItem<KeyValuePair<String, Boolean>, String>>();
    @BindString(R.string.contact_repeat)
    String contact_repeat;

    /**
     * Passes the class under the "class_info" key, which onCreate reads back, so the key must
     * match in both places.
     */
    public static void launch(BaseActivity activity, ClassInfo classInfo) {
        Bundle data = new Bundle();
        data.putParcelable("class_info", classInfo);
        ActivityUtil.next(activity, ContactListActivity.class,
                data, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        header = (HeadBarSimpleView) getHeadbar();
        ButterKnife.bind(this);
        // classInfo is read right after binding and before init, which uses its oid and masterUid.
        this.classInfo = getIntent().getParcelableExtra("class_info");
        LogUtil.i(">>>>>>>>>:" + classInfo.oid);
        initAssort();
        init();
    }

    /**
     * Runs on the main thread, so the reload and its list changes happen on the UI thread like the
     * first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContacts(ContactsListMessage message) {
        loadContacts();
        if (classInfo != null) {
            // Refreshes the locally cached class data for the same oid that loadTeacher later
            // reads back.
            ClassBiz.getInstance().updateLocalCacheClassInfo(this, classInfo.oid);
        }
    }

    private void init() {
        now_user = UserBiz.getInstance().getLoginUser(this);
        // The title shows 1 until loadContacts finishes and replaces it with the real member
        // count.
        header.setTitle(String.format(getString(R.string.class_member), 1));
        if (now_user.isTeacher()) {
            View help = header.findView(R.id.define_btn_help);
            if (help != null) {
                help.setVisibility(View.VISIBLE);
                help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpActivity.launch(ContactListActivity.this, HelpEnum.MANAGE_CLASS_TEACHER);
                    }
                });
            }
        }
        // Only a teacher whose id matches the class master id, ignoring case, gets the add-student
        // button in place of the usual right button.
        if (now_user.isTeacher() && now_user.userId.equalsIgnoreCase(classInfo.masterUid)) {//class_owner
            header.setRightBtnVisibility(View.GONE);
            ImageView addStudent = (ImageView) header.findViewById(R.id.define_btn_menu);
            addStudent.setVisibility(View.VISIBLE);
            addStudent.setImageResource(R.mipmap.add);
            int[] clicks = new int[]{R.id.define_btn_menu};
            header.setClickListener(clicks, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengEventConst.umengEvent(ContactListActivity.this, "T_member_add");
                    // Skips a repeat tap while the dialog is already attached, since showing an
                    // added fragment a second time would fail.
                    if (add_card.isAdded()) {
                        return;
                    }
                    add_card.setClass_id(classInfo.oid);
                    add_card.show(getSupportFragmentManager(), "");
                    // Runs the show transaction at once so isAdded is already true if the button
                    // is tapped again quickly.
                    getSupportFragmentManager().executePendingTransactions();
                }
            });
        }
        //监听键盘输入
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据关键字搜索学生
                search(s.toString());
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter press searches, so one Enter does not search twice;
                // returning true consumes it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ScreenUtil.hideSoftInput(ContactListActivity.this);
                    search(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The same-name warning stays hidden until a load finds duplicate names.
        ll_help.setVisibility(View.GONE);
        loadContacts();
    }

    /**
     * Runs two loads in sequence: teachers first, then students inside the teacher callback, so
     * teacher rows always come before student rows in contact_list.
     */
    private void loadContacts() {
        showLoadingDialog();
        loadTeacher(new SimpleSubscriber<List<User>>(this) {
            @Override
            public void onNext(List<User> user_list) {
                // Clearing here, not earlier, keeps the old rows visible until the refreshed
                // teacher list has arrived.
                contact_list.clear();
                member_count = user_list.size();
                //班级老师项
                BaseRecyclerView.SimpleTypeListItem<Object, String> subh = new BaseRecyclerView.SimpleTypeListItem();
                subh.flag = "老师";
                subh.data = null;
                subh.type = 2;
                // The teacher section header always takes index 0 of the rebuilt list.
                contact_list.add(0, subh);
                for (User user : user_list) {
                    BaseRecyclerView.SimpleTypeListItem<Object, String> teacher = new BaseRecyclerView.SimpleTypeListItem();
                    teacher.data = user;
                    teacher.type = 3;
                    teacher.flag = "老师";
                    // The class master goes to index 1, straight under the header; other teachers
                    // are appended in the order received. Example: teachers [B, M, C] with M the
                    // master give [header, M, B, C].
                    if (user.userId.equalsIgnoreCase(classInfo.masterUid)) {
                        contact_list.add(1, teacher);
                    } else {
                        contact_list.add(teacher);
                    }
                }
                // nameText is null, so loadStudentData returns every student of classInfo, which
                // loadTeacher has just replaced with the fresh copy on the IO thread.
                loadStudentData(null, new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>>(ContactListActivity.this) {
                    @Override
                    public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> simpleTypeListItems) {
                        // The loading dialog is closed only here, after both loads have delivered.
                        closeLoadingDialog();
                        if (simpleTypeListItems != null) {
                            contact_list.addAll(simpleTypeListItems);
                        }
                        original_contact_list.clear();
                        // The snapshot is taken after both teachers and students are in, so later
                        // searches cover both.
                        original_contact_list.addAll(contact_list);
                        int member_num = classInfo == null || classInfo.studentsInfo == null ? 0 : classInfo.studentsInfo.size();
                        // With 3 teachers and 25 students the title count becomes 3 + 25 = 28.
                        member_count = member_count + member_num;
                        header.setTitle(String.format(getString(R.string.class_member), member_count));
                        bindDatas();
                        if (now_user.isTeacher() && now_user.userId.equalsIgnoreCase(classInfo.masterUid)) {//class_owner
                            if (null != classInfo && null != classInfo.studentsInfo) {
                                // Only the class master sees the duplicate-name warning, with the
                                // duplicate names joined by "、" and their count filled into the
                                // message.
                                ArrayList<String> duplicateList = sameNameFiltrate(classInfo.studentsInfo);
                                if (duplicateList.size() > 0) {
                                    String same_name = StringUtil.listToString("、", duplicateList);
                                    tv_repeat_tips.setText(String.format(contact_repeat, same_name, duplicateList.size()));
                                    ll_help.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the filter off the main thread and swaps the results into contact_list; on no match it
     * hides the list and shows the empty text with the keyword.
     */
    private void search(final String search) {
        searchContacts(search, new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>>(ContactListActivity.this) {
            @Override
            public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> resultLists) {
                //先清空
                contact_list.clear();
                if (null != resultLists && resultLists.size() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    rec_contact.setVisibility(View.VISIBLE);
                    contact_list.addAll(resultLists);
                    bindDatas();
                } else {
                    tv_empty.setText(String.format(getString(R.string.search_empty), search));
                    tv_empty.setVisibility(View.VISIBLE);
                    rec_contact.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the side letter index: touching a letter scrolls to its section and shows that
     * letter in a centered popup until the finger lifts.
     */
    private void initAssort() {
        assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            PopupWindow popupWindow;
            View layoutView;
            TextView text;

            {
                // The popup layout is inflated once per listener and reused by every popup the
                // listener creates.
                layoutView = LayoutInflater.from(ContactListActivity.this).inflate(R.layout.layout_list_sort_tip, null);
                text = (TextView) layoutView.findViewById(R.id.tv_sort_name);
            }

            public void onTouchAssortListener(String s) {
                if (contactListAdapter == null) {
                    return;
                }
                // A negative position means the adapter has no section for that key, so the list
                // does not scroll but the letter is still shown.
                int position = contactListAdapter.getPositionByKey(s);
                if (position >= 0) {
                    rec_contact.scrollToPosition(position);
                }
                if (popupWindow != null) {
                    text.setText(s);
                } else {
                    // The popup is made only on the first touch of a gesture, 80dp square and not
                    // focusable, so it does not take input from the index.
                    popupWindow = new PopupWindow(layoutView, ScreenUtil.dpToPx(ContactListActivity.this, 80), ScreenUtil.dpToPx(ContactListActivity.this, 80), false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(s);
            }

            public void onTouchAssortUP() {
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Setting it to null makes the next touch build and show a new popup, since a
                // dismissed one is not shown again here.
                popupWindow = null;
            }
        });
    }

    /**
     * Builds the RecyclerView and adapter on first call; every later call only refreshes it.
     */
    private void bindDatas() {
        if (contactListAdapter == null) {
            rec_contact.setHasFixedSize(true);
            rec_contact.setLayoutManager(new LinearLayoutManager(this));
            rec_contact.setItemAnimator(new DefaultItemAnimator());
            rec_contact.addItemDecoration(new ListItemDecoration(this));
            contactListAdapter = new ContactListAdapter(this);
            contactListAdapter.setManager_id(classInfo.masterUid);
            // Later updates only change contact_list in place and call notifyDataSetChanged, so
            // they rely on the adapter reading this same list.
            contactListAdapter.setItemList(contact_list);
            rec_contact.setAdapter(contactListAdapter);
        } else {
            contactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a name-sorted student list into rows, inserting a header each time the upper-cased
     * first letter of the name's spelling changes. Example: spellings "li", "liu", "wang" give [L
     * header, li, liu, W header, wang]; a name with no spelling is filed under "#". Returns null
     * for null input.
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> groupContactList(List<StudentInfo> studentsInfo) {
        if (studentsInfo == null) {
            return null;
        }
        ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> gList = new ArrayList();
        String letter = "";
        for (int i = 0; i < studentsInfo.size(); i++) {
            //分组类型值
            String contact_name = studentsInfo.get(i).primitiveName;
            String py = CharacterParser.getInstance().getSelling(contact_name);
            if (StringUtil.isNullOrEmpty(py)) {
                py = "#";
            }
            String l = py.substring(0, 1).toUpperCase();
            // The i == 0 check makes sure the first student always gets a header, even though
            // letter starts empty.
            if (!letter.equals(l) || i == 0) {//需要分组的数据项
                letter = new String(l);
                BaseRecyclerView.SimpleTypeListItem type_header = new BaseRecyclerView.SimpleTypeListItem<>();
                type_header.flag = letter;
                type_header.data = null;
                type_header.type = 2;
                gList.add(type_header);
            }
            BaseRecyclerView.SimpleTypeListItem type_item = new BaseRecyclerView.SimpleTypeListItem<>();
            type_item.data = studentsInfo.get(i);
            type_item.type = 1;
            // Student rows carry their section letter so search can tell when a new header is
            // needed.
            type_item.flag = letter;
            gList.add(type_item);
        }
        return gList;
    }

    /**
     * desc:搜索结果
     *
     * @param nameText 关键字
     */
    private void searchContacts(String nameText, final SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>> sub) {
        // Filters original_contact_list by keyword on an IO thread and delivers the rows on the
        // main thread.
        Observable.just(nameText)
                .map(new Func1<String, ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>>() {
                    @Override
                    public ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> call(String searchName) {
                        //输入框没有数据 则返回全部数据
                        if (TextUtils.isEmpty(searchName)) {
                            // An empty keyword returns the full list object itself, not a copy.
                            return original_contact_list;
                        }
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> filterLists = new ArrayList();
                        String flag = "";
                        // headItem holds the most recent header seen while walking the list, so
                        // each match can bring its section header along.
                        BaseRecyclerView.SimpleTypeListItem headItem = new BaseRecyclerView.SimpleTypeListItem();
                        for (BaseRecyclerView.SimpleTypeListItem rawItem : original_contact_list) {
                            if (rawItem.type == 2) {
                                headItem = rawItem;
                                continue;
                            }
                            if (rawItem.type == 3) {
                                //老师
                                User teacher = (User) rawItem.data;
                                if (!TextUtils.isEmpty(teacher.userName) && teacher.userName.contains(searchName)) {
                                    // A header is added only when a match's section differs from
                                    // the last added one. Example: with rows [teacher header, T1,
                                    // T2, L header, Li] and matches T2 and Li, the result is
                                    // [teacher header, T2, L header, Li].
                                    if (!flag.equalsIgnoreCase((String) rawItem.flag)) {
                                        flag = (String) rawItem.flag;
                                        filterLists.add(headItem);
                                    }
                                    filterLists.add(rawItem);
                                }
                            } else if (rawItem.type == 1) {
                                //学生
                                StudentInfo student = (StudentInfo) rawItem.data;
                                // A student matches if either the nickname or the given name
                                // contains the keyword; the match is case-sensitive.
                                if (!TextUtils.isEmpty(student.nickName) && student.nickName.contains(searchName)
                                        || !TextUtils.isEmpty(student.primitiveName) && student.primitiveName.contains(searchName)) {
                                    if (!flag.equalsIgnoreCase((String) rawItem.flag)) {
                                        flag = (String) rawItem.flag;
                                        filterLists.add(headItem);
                                    }
                                    filterLists.add(rawItem);
                                }
                            }
                        }
                        return filterLists;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sub);
    }

    /**
     * desc:获取班级学生列表数据数据
     */
    private void loadStudentData(String nameText, final SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>> sub) {
        // Pipeline on an IO thread: pick students, sort them by NameComparator, then group them
        // into header and student rows for the main thread.
        Observable.just(nameText)
                .map(new Func1<String, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(String searchName) {//查询学生数据
                        int count = classInfo == null || classInfo.studentsInfo == null ? 0 : classInfo.studentsInfo.size();
                        //无数据
                        if (count == 0) {
                            // No students yields null all the way through, which loadContacts
                            // checks before adding rows.
                            return null;
                        }
                        //空 查全部
                        if (TextUtils.isEmpty(searchName)) {
                            // Returns the class's own list, so the sort step below reorders
                            // classInfo.studentsInfo itself.
                            return classInfo.studentsInfo;
                        }
                        //有关键字 匹配查找
                        ArrayList<StudentInfo> filterLists = new ArrayList();
                        for (int i = 0; i < count; i++) {
                            StudentInfo stu = classInfo.studentsInfo.get(i);
                            if (!TextUtils.isEmpty(stu.nickName) && stu.nickName.contains(searchName)
                                    || !TextUtils.isEmpty(stu.primitiveName) && stu.primitiveName.contains(searchName)) {
                                filterLists.add(stu);
                            }
                        }
                        return filterLists;
                    }
                })
                .map(new

                             Func1<List<StudentInfo>, List<StudentInfo>>()

                             {
                                 @Override
                                 public List<StudentInfo> call(List<StudentInfo> lists) {
                                     int count = lists == null ? 0 : lists.size();
                                     if (count == 0) {
                                         return null;
                                     }
                                     //排序
                                     Collections.sort(lists, new NameComparator());
                                     return lists;
                                 }
                             }

                )
                .map(new

                             Func1<List<StudentInfo>, ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>>>()

                             {
                                 @Override
                                 public ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> call(List<StudentInfo> lists) {
                                     return groupContactList(lists);

                                 }
                             }

                )
                .

                        subscribeOn(Schedulers.io()).

                        observeOn(AndroidSchedulers.mainThread()).

                        subscribe(sub);

    }

    /**
     * desc:获取班级老师列表数据
     */
    private void loadTeacher(SimpleSubscriber<List<User>> sub) {
        // just(null) only starts the chain; the work happens in the map steps on the IO thread.
        Observable.just(null)
                .map(new Func1<Object, ClassInfo>() {
                    @Override
                    public ClassInfo call(Object o) {//获取班级信息
                        return ClassBiz.getInstance().getClassInfo(ContactListActivity.this, classInfo.oid);
                    }
                })
                .map(new Func1<ClassInfo, List<User>>() {
                    @Override
                    public List<User> call(ClassInfo classInfo) {//查询老师数据
                        if (classInfo != null) {
                            // Replaces the screen's classInfo with the reloaded one, which the
                            // student load and the later steps read; a null result keeps the old
                            // one.
                            ContactListActivity.this.classInfo = classInfo;
                        }
                        int teacher_count = classInfo == null || classInfo.teachersInfo == null ? 0 : classInfo.teachersInfo.size();
                        //无数据
                        return teacher_count == 0 ? new ArrayList<User>() : classInfo.teachersInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sub);
    }

    /**
     * Maps each subject id to its name by a case-insensitive match on flag in
     * teacher_subjects_list and joins the names with "、". Each name is appended with a leading
     * separator and the first character is deleted at the end; ids with no match add nothing.
     */
    private static String queryTeacherSubjects(List<String> subjects) {
        StringBuffer subject = new StringBuffer();
        for (int j = 0; j < subjects.size(); j++) {
            String id_subject = subjects.get(j);
            for (int i = 0; i < teacher_subjects_list.size(); i++) {
                BaseRecyclerView.SimpleTypeListItem<KeyValuePair<String, Boolean>, String> item = teacher_subjects_list.get(i);
                if (id_subject.equalsIgnoreCase(item.flag)) {
                    subject.append("、").append(item.data.key);
                    break;
                }
            }
        }
        subject.delete(0, 1);
        LogUtil.i("====" + subject.toString());
        return subject.toString();
    }

    @OnClick({R.id.ll_search_tip, R.id.iv_close, R.id.ll_help})
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves search mode: shows the header, index and search tip again, restores the full
            // list from original_contact_list and hides the keyboard.
            case R.id.iv_close:
                header.setVisibility(View.VISIBLE);
                ll_search_tip.setVisibility(View.VISIBLE);
                assort.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
                rec_contact.setVisibility(View.VISIBLE);
                contact_list.clear();
                contact_list.addAll(original_contact_list);
                bindDatas();
                ScreenUtil.hideSoftInput(this);
                break;
            // Enters search mode: hides the header and index, clears the keyword and the list,
            // hides the warning and opens the keyboard on the search box.
            case R.id.ll_search_tip:
                header.setVisibility(View.GONE);
                ll_search_tip.setVisibility(View.GONE);
                assort.setVisibility(View.GONE);
                et_search.setText("");
                ll_search.setVisibility(View.VISIBLE);
                contact_list.clear();
                ll_help.setVisibility(View.GONE);
                bindDatas();
                ScreenUtil.input_method_show(this, et_search);
                break;
            case R.id.ll_help:
                HelpActivity.launch(this, HelpEnum.MEM_SAME_NAME);
                break;
        }
    }

    /**
     * Returns each given name shared, ignoring case, by two or more students that both have no
     * nickname; students with a nickname are never compared. Example: [Amy, amy, Bob] with no
     * nicknames gives ["amy"]. The set keeps a name once however many pairs share it, and the
     * loops compare every pair once.
     */
    private ArrayList<String> sameNameFiltrate(List<StudentInfo> lists) {//studentsInfo
        ArrayList<String> duplicateList = new ArrayList<>();
        if (lists.size() == 0) {
            return duplicateList;
        }

        HashSet<String> nameSet = new HashSet<>();
        //外层从前往后遍历，内层从后往前遍历到外层的下一项：
        //1、第一次外层是0，内层遍历：1——size-1；
        //2、第二次外层是1，内层遍历：2——size-1；
        //3、第三次外层是2，内层遍历：3——size-1.
        //最后一次外层的指针指向size-2，自然内层遍历到size-1
        for (int i = 0; i < lists.size() - 1; i++) {
            for (int j = lists.size() - 1; j > i; j--) {
                StudentInfo stuNickNameJ = lists.get(j);
                StudentInfo stuNickNameI = lists.get(i);
                //只比较都没有昵称的学生
                if (StringUtil.isNullOrEmpty(stuNickNameJ.nickName)
                        && StringUtil.isNullOrEmpty(stuNickNameI.nickName)) {
                    if (stuNickNameJ.primitiveName.equalsIgnoreCase(stuNickNameI.primitiveName)) {
                        nameSet.add(stuNickNameJ.primitiveName);
                    }
                }
            }
        }
        duplicateList.addAll(nameSet);
        LogUtil.i("duplicateList=" + duplicateList);
        return duplicateList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static, so it is emptied when the screen is destroyed.
        if (teacher_subjects_list != null) teacher_subjects_list.clear();
    }
}
