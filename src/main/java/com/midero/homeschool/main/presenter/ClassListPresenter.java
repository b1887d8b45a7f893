/*
 * Builds and keeps the class switcher's items for the logged-in user and decides which one is
 * selected. initCacheData loads the items on an io thread through loadItems, then on the main
 * thread stores them, hands them to the list view if one is set and selects the default through
 * setDefaultSelClassInfo; a selection requested before the first load finishes is remembered and
 * applied then. Selecting marks the chosen item, unmarks the rest and passes it to the
 * ISelClassView. The last opened class and child are kept per user in preferences, and two static
 * helpers find an item by ids and spread unread-post ids over the items.
 */
package com.midero.homeschool.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.main.adapter.ClassListAdapter;
import com.midero.homeschool.main.bean.ClassListItemBean;
import com.midero.homeschool.main.view.IClassListView;
import com.midero.homeschool.main.view.ISelClassView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The classes of the class tab: a teacher's classes, or each child's classes for a parent (one
 * item per class and child). Loads them from the server, keeps them, and tells the tab which one
 * is selected and the switcher the whole list.
 */
public class ClassListPresenter {
    /**
     * Key prefixes get the user id appended, so each account on the device keeps its own last
     * class and child.
     */
    private static final String PREF_FILE = "GLOBAL_USER_SETTING";
    private static final String PREF_CLASS = "class_open_history_class_id";
    private static final String PREF_STUDENT = "class_open_history_student_id";

    private final BaseActivity mActivity;
    private final ISelClassView mSelView;
    /**
     * Optional and possibly null; when unset, loaded items reach only the selection view.
     */
    private IClassListView mListView;
    /**
     * Null until the first load finishes, which lets hasValidList and setDefaultSelClassInfo tell
     * not loaded apart from loaded but empty.
     */
    private ArrayList<ClassListItemBean> mItems;
    /**
     * The pending selection, applied once loading completes.
     */
    private String mDefClassId;
    private String mDefStudentId;

    public ClassListPresenter(BaseActivity activity, ISelClassView selView) {
        this.mActivity = activity;
        this.mSelView = selView;
    }

    /** Fills {class id, student id} of the class opened last, when there is one. */
    public void getClassOpenHistory(Context context, String[] out) {
        String userId = UserBiz.getInstance().getUserId(context);
        // out must have room for two entries; a value never saved comes back as the empty default,
        // which findClzItem treats as no class or, for the child, any child.
        out[0] = PreferenceUtil.getString(context, PREF_FILE, PREF_CLASS + userId, "");
        out[1] = PreferenceUtil.getString(context, PREF_FILE, PREF_STUDENT + userId, "");
    }

    public void saveClassOpenHistory(Context context, ClassInfo classInfo, StudentInfo studentInfo) {
        String userId = UserBiz.getInstance().getUserId(context);
        // A null class or child is saved as empty, which clears that part of the history.
        PreferenceUtil.putString(context, PREF_FILE, PREF_CLASS + userId, classInfo == null ? "" : classInfo.oid);
        PreferenceUtil.putString(context, PREF_FILE, PREF_STUDENT + userId, studentInfo == null ? "" : studentInfo.id);
    }

    public void initCacheData(String classId, String studentId) {
        initCacheData(classId, studentId, null);
    }

    /** Reloads the classes, then selects classId / studentId (or the first class). */
    public void initCacheData(String classId, String studentId, final SimpleSubscriber<ArrayList<ClassListItemBean>> done) {
        mDefClassId = classId;
        mDefStudentId = studentId;
        // loadItems runs inside map on the io scheduler and the result is delivered on the main
        // thread, so views are touched only in onNext.
        Observable.just("").map(new Func1<String, ArrayList<ClassListItemBean>>() {
            @Override
            public ArrayList<ClassListItemBean> call(String s) {
                return loadItems();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<ClassListItemBean>>(mActivity) {
                    @Override
                    public void onNext(ArrayList<ClassListItemBean> items) {
                        mItems = items;
                        if (mListView != null) {
                            mListView.bindSelClassInfo(mItems);
                        }
                        // Reads the fields rather than the arguments, so a setDefaultSelClassInfo
                        // call made before the first load finished, which overwrote them, takes
                        // effect.
                        setDefaultSelClassInfo(mDefClassId, mDefStudentId);
                        // The caller's subscriber gets onNext only after the items are stored and
                        // the selection is made; errors go to the inner subscriber, not to it.
                        if (done != null) {
                            done.onNext(items);
                        }
                    }
                });
    }

    private ArrayList<ClassListItemBean> loadItems() {
        ArrayList<ClassListItemBean> items = new ArrayList<>();
        // Without a logged-in user the list is empty, and the selection then passes null on to the
        // view.
        User user = UserBiz.getInstance().getLoginUser(mActivity);
        if (user == null) {
            return items;
        }
        if (user.isTeacher()) {
            String[][] ids = ClassBiz.getInstance().getBelongClassIds(mActivity, user);
            // Only ids[0] is used; a null result or empty row gives a teacher no items.
            String[] teacherIds = ids == null ? null : ids[0];
            if (teacherIds != null && teacherIds.length > 0) {
                List<ClassInfo> classes = ClassBiz.getInstance().getClassInfo(mActivity,
                        java.util.Arrays.asList(teacherIds), true);
                if (classes != null) {
                    for (ClassInfo c : classes) {
                        items.add(item(c, null));
                    }
                }
            }
        } else {
            // A parent gets one item per child and class, so two children in the same class give
            // two items differing by studentInfo, e.g. children A and B in class X give X with A
            // and X with B.
            List<StudentInfo> students = StudentBiz.getInstance().getStudentInfoOfLoginUser(mActivity);
            if (students != null) {
                for (StudentInfo s : students) {
                    if (s.classInfoList == null) {
                        continue;
                    }
                    List<String> ids = new ArrayList<>();
                    for (ClassInfo c : s.classInfoList) {
                        ids.add(c.oid);
                    }
                    // Only the ids are taken from the child's classInfoList; the details come from
                    // ClassBiz, and a child with no classes is skipped without a call.
                    List<ClassInfo> classes = ids.isEmpty() ? null
                            : ClassBiz.getInstance().getClassInfo(mActivity, ids, true);
                    if (classes != null) {
                        for (ClassInfo c : classes) {
                            items.add(item(c, s));
                        }
                    }
                }
            }
        }
        return items;
    }

    private static ClassListItemBean item(ClassInfo c, StudentInfo s) {
        ClassListItemBean item = new ClassListItemBean();
        item.classInfo = c;
        item.studentInfo = s;
        item.type = ClassListAdapter.TYPE_CLASS_ITEM; // a class row of the switcher
        return item;
    }

    public boolean hasValidList() {
        return mItems != null && !mItems.isEmpty();
    }

    public ArrayList<ClassListItemBean> getCacheClassItems() {
        return mItems;
    }

    /**
     * Selects the item of that class (and child), else the first; without classes the tab shows its empty view.
     * The item takes the class as ClassBiz stored it last, so a class changed since the list was loaded shows its
     * new details.
     */
    public void setDefaultSelClassInfo(String classId, String studentId) {
        if (mItems == null) {
            mDefClassId = classId;
            mDefStudentId = studentId;
            return;
        }
        // findClzItem returns null for an empty classId, which falls through to the first item
        // below.
        ClassListItemBean target = findClzItem(mItems, classId, studentId);
        // Only a matched item is refreshed from the locally stored class, looked up by the
        // requested classId; the fallback first item keeps the class it was loaded with.
        ClassInfo stored = target == null ? null
                : ClassBiz.getInstance().findLocalClass(mActivity, UserBiz.getInstance().getUserId(mActivity), classId);
        if (stored != null) {
            target.classInfo = stored;
        }
        // When nothing matches, e.g. a saved class the user has since left, the first item is
        // chosen; an empty list leaves target null, and null is passed on.
        if (target == null && !mItems.isEmpty()) {
            target = mItems.get(0);
        }
        bindSelClassInfo(target);
    }

    public void bindSelClassInfo(ClassListItemBean item) {
        if (mItems != null) {
            for (ClassListItemBean i : mItems) {
                // Compares references, so only the exact item passed stays selected, and a null or
                // foreign item deselects all.
                i.isSelected = i == item;
            }
        }
        mSelView.bindSelClassInfo(item);
    }

    /** The switcher shows the list. */
    public void setClassListInfo(IClassListView view) {
        mListView = view;
        if (mItems != null) {
            // A view set after loading gets the items at once; one set earlier gets them when the
            // load ends.
            view.bindSelClassInfo(mItems);
        }
    }

    /** The item of that class, and of that child when one is given. */
    public static ClassListItemBean findClzItem(List<ClassListItemBean> items, String classId, String studentId) {
        if (items == null || TextUtils.isEmpty(classId)) {
            return null;
        }
        for (ClassListItemBean i : items) {
            // Ids compare ignoring case; with no studentId any child's item of that class matches,
            // and the first in list order wins.
            if (i.classInfo != null && classId.equalsIgnoreCase(i.classInfo.oid)
                    && (TextUtils.isEmpty(studentId) || (i.studentInfo != null && studentId.equalsIgnoreCase(i.studentInfo.id)))) {
                return i;
            }
        }
        return null;
    }

    /** Gives each item the ids of its unread new-post notices; returns how many there are in all. */
    public static int handleRedData(List<ClassListItemBean> items, HashMap<String, List<Long>> byClass) {
        int total = 0;
        if (items == null) {
            return 0;
        }
        for (ClassListItemBean i : items) {
            // Every item's redDot is replaced, becoming null when its class has no entry; items of
            // one class for several children share the same list and each adds its size, so 2 ids
            // and 2 children add 4.
            List<Long> ids = byClass == null || i.classInfo == null ? null : byClass.get(i.classInfo.oid);
            i.redDot = ids;
            total += ids == null ? 0 : ids.size();
        }
        return total;
    }
}
