/*
 * Shows one card for each of the logged-in user's students who still has unconfirmed class
 * messages, or else one of two empty states. Loading runs as two chained background jobs.
 * getStudentsAndClassInfo loads the students and their classes into fields on the io thread, then
 * on the main thread either shows the add-class prompt or calls getClassHomeWorkData, which
 * fetches the counts and builds the cards. The fields students and classInfos are shared between
 * those threads and later read to match each count to a student and class. A shimmer placeholder
 * runs until one of the three show methods stops it.
 */
package com.midero.homeschool.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.main.bean.ClassHomeWorkBean;
import com.midero.homeschool.main.biz.ClassHomeWorkBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassHomeWorkFragment extends BaseFragment {


    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_homework)
    LinearLayoutCompat llHomework;
    @BindView(R.id.shimmer_layout)
    ShimmerFrameLayout shimmerLayout;
    @BindView(R.id.btn_add_class)
    TextView btnAddClass;
    @BindView(R.id.ll_add_class)
    LinearLayout llAddClass;
    @BindView(R.id.ll_no_homework)
    LinearLayout llNoHomework;
    /**
     * Written in the background load and read by findStudentInfo; null until the first load
     * finishes.
     */
    private ArrayList<StudentInfo> students;
    private ArrayList<ClassInfo> classInfos;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_homework_layout, container, false);
        // Fills the @BindView fields and the click binding; the show methods depend on these views
        // being set.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        getStudentsAndClassInfo();
    }

    /**
     * Restarts the full two-stage load, the same as init does.
     */
    public void updateData() {
        getStudentsAndClassInfo();
    }

    /**
     * Hides both empty states and removes old cards before adding new ones, so repeated refreshes
     * do not stack duplicates.
     */
    private void showContent(ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> datas) {
        stopShimmer();
        int count = datas.size();
        llAddClass.setVisibility(View.GONE);
        llNoHomework.setVisibility(View.GONE);
        llHomework.removeAllViews();
        for (int i = 0; i < count; i++) {
            addHomeWorkItem(datas.get(i));
        }
    }

    private void stopShimmer() {
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
    }

    private void showNoHomeWork() {
        stopShimmer();
        llNoHomework.setVisibility(View.VISIBLE);
        llAddClass.setVisibility(View.GONE);
        llHomework.removeAllViews();
    }

    private void showAddClass() {
        stopShimmer();
        llAddClass.setVisibility(View.VISIBLE);
        llNoHomework.setVisibility(View.GONE);
        llHomework.removeAllViews();
    }


    @OnClick(R.id.btn_add_class)
    public void onViewClicked() {
        ClassSearchActivity.launch(mActivity);
    }

    private void addHomeWorkItem(ClassHomeWorkBean.StudentNoConfirmListBean homework) {
        final ClassHomeWorkBean.StudentNoConfirmListBean tempHomework = homework;
        StudentInfo student = findStudentInfo(tempHomework.studentId);
        ClassInfo classInfo = findClassInfo(tempHomework.clazzId);
        // Counts whose student or class is not in the loaded lists are skipped, so a non-empty
        // result can still leave the card area empty.
        if (student == null || classInfo == null) {
            return;
        }

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.class_homework_item, llRoot, false);
        HeadImgView iv_head = (HeadImgView) view.findViewById(R.id.iv_head);
        TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        BindUserHeadImageBiz.getInstance().bindStuHeadImage(student.primitiveName, student.image, iv_head);
        tv_class.setText(classInfo.clazzName);
        String unean_homework = String.format(getString(R.string.str_homework_undone), tempHomework.count);

        SpannableString ss = new SpannableString(unean_homework);
        // Colours the count digits, assuming they start at index 2 of the formatted string; a
        // count of 12 colours characters 2 to 3 (end index 4, exclusive).
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff554d")), 2, String.valueOf(tempHomework.count).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(ss);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("class_id", tempHomework.clazzId);
                b.putString("student_id", tempHomework.studentId);
                // Switches to tab index 0, passing the class and student ids so that tab can open
                // the matching item.
                EventBusHelper.post(new TabSwitch(0, null, b));
                UmengEventConst.umengEvent(mActivity, "P_notfinished");

            }
        });
        llHomework.addView(view);
    }

    /**
     * Case-insensitive linear search over the loaded students; returns null when nothing matches.
     */
    private StudentInfo findStudentInfo(final String id) {
        int size = students.size();
        StudentInfo temp = null;
        for (int i = 0; i < size; i++) {
            temp = students.get(i);
            if (id.equalsIgnoreCase(temp.id)) {
                return temp;
            }
        }
        temp = null;
        return temp;
    }

    /**
     * Same lookup as findStudentInfo, matching against each class's oid.
     */
    private ClassInfo findClassInfo(final String id) {
        int size = classInfos.size();
        ClassInfo temp = null;
        for (int i = 0; i < size; i++) {
            temp = classInfos.get(i);
            if (id.equalsIgnoreCase(temp.oid)) {
                return temp;
            }
        }
        temp = null;
        return temp;
    }

    private void getClassHomeWorkData() {
        // just("") only provides a trigger so the map body runs on the io scheduler.
        Observable.just("").map(new Func1<String, ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean>>() {
            @Override
            public ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> call(String s) {
                ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> classHomeWork;
                // With no students, null ids are passed, which sends the request with no
                // student_ids filter.
                if (students != null && students.size() != 0) {
                    int count = students.size();
                    String[] ids = new String[count];
                    for (int i = 0; i < count; i++) {
                        ids[i] = students.get(i).id;
                    }

                    classHomeWork = ClassHomeWorkBiz.getInstance().getClassHomeWork(mActivity, ids);

                } else {

                    classHomeWork = ClassHomeWorkBiz.getInstance().getClassHomeWork(mActivity, null);
                }
                return classHomeWork;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean>>(mActivity) {
            @Override
            public void onNext(ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> o) {
                super.onNext(o);
                // Both a null result (request or parse failure) and an empty list show the
                // no-homework state.
                if (o != null && o.size() != 0)

                    showContent(o);
                else {
                    showNoHomeWork();
                }
            }
        });
    }

    private void getStudentsAndClassInfo() {
        Observable.just("").map(new Func1<String, List<StudentInfo>>() {
            @Override
            public List<StudentInfo> call(String s) {
                // Kept in the field because addHomeWorkItem later resolves ids against it on the
                // main thread.
                students = (ArrayList<StudentInfo>) StudentBiz.getInstance().getStudentInfoOfLoginUser(mActivity);
                return students;
            }
        }).map(new Func1<List<StudentInfo>, ArrayList<ClassInfo>>() {
            @Override
            public ArrayList<ClassInfo> call(List<StudentInfo> studentInfos) {
                ArrayList<ClassInfo> result = null;
                // No students leaves result null, which sends the subscriber to the add-class
                // state.
                if (studentInfos != null && studentInfos.size() != 0) {
                    ArrayList<String> classIdList = new ArrayList<>();
                    for (StudentInfo info : studentInfos) {
                        // Class ids are collected from every student without removing duplicates,
                        // so a class shared by two students is listed twice.
                        for (ClassInfo c : info.classInfoList) {
                            classIdList.add(c.oid);
                        }
                    }
                    classInfos = ClassBiz.getInstance().getClassInfo(mActivity, classIdList, true);
                    result = classInfos;
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<ClassInfo>>(mActivity) {
            @Override
            public void onNext(ArrayList<ClassInfo> o) {
                super.onNext(o);
                // Homework is requested only when both students and classes were found; otherwise
                // the add-class prompt is shown.
                if (students == null || students.size() == 0 || o == null || o.size() == 0) {
                    showAddClass();
                } else {
                    getClassHomeWorkData();
                }
            }
        });
    }

}
