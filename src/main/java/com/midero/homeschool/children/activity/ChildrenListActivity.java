/*
 * Shows the parent's children in a list. onCreate sets the layout, binds views and calls init,
 * which sets up the header buttons and starts the first load with a loading dialog. A
 * ChildrenListMessage reloads without the dialog. Each load reads student info on an io thread and
 * delivers it on the main thread. There the list is refilled in place and the adapter refreshed,
 * and names that occur more than once, ignoring case, are listed in a tip row that opens help. A
 * null or empty result shows the empty view instead.
 */
package com.midero.homeschool.children.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.adapter.ChildrenListAdapter;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class ChildrenListActivity extends FoundationActivity {

    @BindView(R.id.ll_help)
    LinearLayout ll_help;

    @BindView(R.id.rec_children)
    RecyclerView rec_children;

    @BindString(R.string.child_repeat)
    String child_repeat;

    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    @BindView((R.id.tv_repeat_tips))
    TextView tv_repeat_tips;

    /**
     * Set from getHeadbar in onCreate, before init uses it.
     */
    HeadBarSimpleView header;

    private ChildrenListAdapter childrenListAdapter;
    //数据源
    private ArrayList<StudentInfo> children_list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before ButterKnife.bind, so the views exist inside the
        // FloatingDragger wrapper when they are bound.
        setContentView(R.layout.activity_children_list);
        header = (HeadBarSimpleView) getHeadbar();
        ButterKnife.bind(this);
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChildren(ChildrenListMessage message) {
        //更新数据源
        startLoadStudent(false);
    }

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, ChildrenListActivity.class, false);
    }

    private void init() {
        header.setTitle(getString(R.string.my_children));

        // This text button is hidden right away; the visible add action is the menu icon set up
        // below.
        header.setRightBtnText("添加");
        header.setRightBtnVisibility(View.GONE);

        View mBtnHelp = getHeadbar().findView(R.id.define_btn_help);
        if (mBtnHelp != null) {
            mBtnHelp.setVisibility(View.VISIBLE);
            mBtnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //帮助中心
                    HelpActivity.launch(ChildrenListActivity.this, HelpEnum.CHILD_MANAGE);
                }

            });
        }

        // The menu button shows the add icon. The shared click listener tells it apart from back
        // by the view id.
        ImageView iv_right = (ImageView) header.findViewById(R.id.define_btn_menu);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.add);
        header.setClickListener(new int[]{R.id.define_btn_back,
                        R.id.define_btn_menu},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.define_btn_back) {
                            ChildrenListActivity.this.finish();
                        } else {
                            CreateChildActivity.launch(ChildrenListActivity.this);
                            UmengEventConst.umengEvent(ChildrenListActivity.this, "P_mychildren_add");
                        }
                    }
                });
        // The duplicate-name tip row stays hidden until a load finds repeated names.
        ll_help.setVisibility(View.GONE);
        startLoadStudent(true);
    }

    private void startLoadStudent(boolean isReload) {
        if (isReload) {
            // Only a reload with the flag set shows the dialog, but closeLoadingDialog is called
            // on every result.
            showLoadingDialog();
        }
        loadStudents(getBaseContext(), new SimpleSubscriber<List<StudentInfo>>(getBaseContext()) {
            @Override
            public void onNext(List<StudentInfo> response) {
                closeLoadingDialog();
                // Null and empty results both take the empty-view branch.
                if (response != null && response.size() > 0) {
                    ll_empty.setVisibility(View.GONE);
                    rec_children.setVisibility(View.VISIBLE);
                    children_list.clear();
                    children_list.addAll(response);
                    bindChildrenData();
                    //重名提示文案展示
                    ArrayList<String> duplicateList = sameNameFiltrate(response);
                    if (duplicateList.size() > 0) {
                        // The duplicate names are joined with "、" and put into the child_repeat
                        // format string.
                        String nameString = StringUtil.listToString("、", duplicateList);
                        tv_repeat_tips.setText(String.format(child_repeat, nameString));
                        ll_help.setVisibility(View.VISIBLE);
                    } else {
                        ll_help.setVisibility(View.GONE);
                    }
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    rec_children.setVisibility(View.GONE);
                    ll_help.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadStudents(final Context context, SimpleSubscriber<List<StudentInfo>> subscriber) {
        Observable.just(context).map(new Func1<Context, List<StudentInfo>>() {
            @Override
            public List<StudentInfo> call(Context baseContext) {
                LogUtil.i("请求家长下所有的孩子信息");
                // This call runs on the io scheduler, so the query happens off the main thread.
                return StudentBiz.getInstance().getStudentInfo(ChildrenListActivity.this, null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 绑定数据源
     */
    private void bindChildrenData() {
        // The first result creates the adapter on children_list. Later results only notify it,
        // since the list object stays the same.
        if (childrenListAdapter == null) {
            rec_children.setHasFixedSize(true);
            rec_children.setLayoutManager(new LinearLayoutManager(this));
            rec_children.setItemAnimator(new DefaultItemAnimator());
            childrenListAdapter = new ChildrenListAdapter(this);
            childrenListAdapter.setItemList(children_list);
            rec_children.setAdapter(childrenListAdapter);
        } else {
            childrenListAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.ll_help)
    public void onClick() {
        //重名Help
        HelpActivity.launch(ChildrenListActivity.this, HelpEnum.CHILD_SAME_NAME);
    }

    /**
     * 返回重名孩子名称列表
     */
    private ArrayList<String> sameNameFiltrate(List<StudentInfo> rawList) {
        ArrayList<String> duplicateList = new ArrayList<>();
        // Empty input returns at once. With one element the outer loop does not run, so the result
        // is empty too.
        if (rawList.size() == 0) {
            return duplicateList;
        }
        Set<String> nameSet = new HashSet<>();
        // Each pair with i below j is compared once, ignoring case. The later item's spelling is
        // recorded, and the set drops repeats. For example, [Amy, Bob, amy] matches only the pair
        // (Amy, amy) and returns ["amy"]. The returned order follows HashSet iteration, not input
        // order.
        for (int i = 0; i < rawList.size() - 1; i++) {
            for (int j = rawList.size() - 1; j > i; j--) {
                // primitiveName must be non-null, because equalsIgnoreCase is called on it.
                if (rawList.get(j).primitiveName.equalsIgnoreCase(rawList.get(i).primitiveName)) {
                    nameSet.add(rawList.get(j).primitiveName);
                }
            }
        }
        duplicateList.addAll(nameSet);
        LogUtil.i("duplicateList=" + duplicateList);
        return duplicateList;
    }
}
