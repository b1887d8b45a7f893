/*
 * Shows one child's profile: name, age, gender, avatar, a blurred banner made from the avatar
 * image, and the list of linked family members. The toolbar's more button opens a bottom sheet
 * whose options depend on whether the logged-in user is the child's manager. Managers can edit the
 * child, link or remove members, or delete the child; other users can only unlink themselves. The
 * edit and member-removal screens are fragments shown and hidden inside fl_fragment through the
 * shared manager and transaction fields, and the back key hides them first. StudentBiz calls run
 * on Schedulers.io() and report back on the main thread, where a success reloads data or posts
 * EventBus messages.
 */
package com.midero.homeschool.children.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.appcompatlib.image.StackBlur;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.adapter.AuthorityListAdapter;
import com.midero.homeschool.children.bean.Authority;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.children.fragment.AddParentDialogFragment;
import com.midero.homeschool.children.fragment.ChangeChildInfoFragment;
import com.midero.homeschool.children.fragment.DeleteParentChoiceFragment;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.adapter.ParentListAdapter;
import com.midero.homeschool.contact.bean.Parent;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChangeRelationMessage;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.eventbus.classinfo.ClassListChangeMessage;
import com.midero.homeschool.eventbus.user.UpdateUserInfoMessage;
import com.midero.homeschool.main.view.PersonalSettingHeadBar;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 孩子信息
 */
public class ChildInfoActivity extends FoundationActivity {
    @BindView(R.id.image_view)
    HeadImgView image_view;
    @BindView(R.id.name_view)
    TextView tv_name;

    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.iv_gender)
    ImageView iv_gender;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.rec_authority)
    RecyclerView rec_authority;

    @BindView(R.id.rec_parent)
    RecyclerView rec_parent;

    /**
     * Receives the blurred copy of the child's image once FrescoHelper and StackBlur finish in
     * init.
     */
    @BindView(R.id.define_coordinator_banner_view)
    ImageView defineCoordinatorBannerView;

    @BindView(R.id.tool_bar_layout)
    PersonalSettingHeadBar tool_bar_layout;
    /**
     * The blurred bitmap currently shown in the banner, kept so the previous one can be recycled
     * when init runs again after an edit.
     */
    private Bitmap mBannerBitmap;

    /**
     * The same list instance is handed to ParentListAdapter in bindParentsData, so loadParents
     * clears and refills it in place instead of replacing it; showParentChoiceUI works on a copy.
     */
    private ArrayList<Parent> parentList = new ArrayList<>();

    /**
     * Read from the "student_info" extra in onCreate; edits from ChangeChildInfoFragment are
     * written into this object, and that fragment is given this same reference.
     */
    private StudentInfo mChild;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    /**
     * Shown instead of rec_parent when the parent lookup returns null or an empty list.
     */
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    private ParentListAdapter parentListAdapter;

    /**
     * Hosts the edit and member-removal fragments; the show methods make it visible, while
     * hideFragmentUI hides only the fragment.
     */
    @BindView(R.id.fl_fragment)
    FrameLayout fl_fragment;
    private ChangeChildInfoFragment changeChildInfoFragment;
    private DeleteParentChoiceFragment deleteParentChoiceFragment;
    /**
     * Created once with the activity and reused; showAddParentUI sets the student id and callback
     * again before every show.
     */
    private AddParentDialogFragment add_parent_card = new AddParentDialogFragment();

    /**
     * Set lazily by the first show method; hideFragmentUI uses it without a null check, so a hide
     * must come after a show has run.
     */
    private FragmentManager manager;
    /**
     * Replaced by a fresh transaction on every show or hide and committed within the same method.
     */
    private FragmentTransaction transaction;

    @BindView(R.id.tv_family_count)
    TextView tv_family_count;
    @BindView(R.id.tv_authority_label)
    TextView tv_authority_label;

    // 照相帮助类
    private PhotoChoiceUtil photoChoiceUtil;
    private AuthorityListAdapter authorityListAdapter;

    /**
     * Format string that takes the child's age in whole years as its only argument.
     */
    @BindString(R.string.txt_age)
    String txt_age;
    /**
     * Format string that takes the user_name of the member about to be removed.
     */
    @BindString(R.string.delete_parent_warring)
    String delete_parent_warring;
    /**
     * Format string that takes the number of family members returned by the lookup.
     */
    @BindString(R.string.family_member_count)
    String family_member_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_info);
        // photoChoiceUtil is restored only when the activity is being recreated; on a first launch
        // it stays null.
        if (savedInstanceState != null) {
            photoChoiceUtil = savedInstanceState.getParcelable("photoChoiceUtil");
        }
        // Binding must come before init, which reads the bound views and strings.
        ButterKnife.bind(this);
        // init dereferences mChild straight away, so the activity must be launched with this
        // extra, as launch does.
        mChild = getIntent().getParcelableExtra("student_info");
        init();
    }

    /**
     * Puts the child under the "student_info" key that onCreate reads, then starts this activity
     * through ActivityUtil.next.
     */
    public static void launch(BaseActivity activity,
                              StudentInfo child) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("student_info", child);
        ActivityUtil.next(activity, ChildInfoActivity.class, bundle, 0, false);
    }

    /**
     * 初始化
     */
    private void init() {
        tv_name.setText(mChild.primitiveName);
        // Age is the whole-year difference from the birthday, e.g. a result of 7 is substituted
        // into txt_age.
        int age = DateUtil.yearBetween(mChild.birthday);
        tv_age.setText(String.format(txt_age, age));
        tv_gender.setText(StudentBiz.getInstance().getGender(this, mChild.gender));
        // Gender value 1 shows the girl icon; every other value shows the boy icon.
        iv_gender.setImageResource(mChild.gender == 1 ? R.mipmap.ic_girl : R.mipmap.ic_boy);
        // Runs on every init call, so returning from an edit also reloads the member list.
        loadParents();
        tool_bar_layout.setRedDotVisibility(false);
        tool_bar_layout.setBackViewVisibility(true);
        tool_bar_layout.setRightMenuVisibility(true);
        tool_bar_layout.setRightBtnVisibility(false);
        // The listener is set again each time init runs, replacing the previous one.
        tool_bar_layout.setOptListener(new PersonalSettingHeadBar.OptListener() {
            @Override
            public void onSettingBtnClick(View view) {
                UmengEventConst.umengEvent(ChildInfoActivity.this, "P_childrendata_more");
                // The logged-in user's id is compared with the manager uid ignoring case; a match
                // gets the four-action manager sheet, anyone else the unlink-only sheet.
                if (UserBiz.getInstance().getLoginUser(ChildInfoActivity.this).userId.equalsIgnoreCase(mChild.managerUserUid)) {
                    showManagerOptionDialog();
                } else {
                    showParentOptionDialog();
                }
            }

            @Override
            public void onBackBtnClick(View view) {
                finish();
            }
        });
        // The round avatar is bound separately from the banner, using the name and image.
        BindUserHeadImageBiz.bindStuHeadImage(mChild.primitiveName, mChild.image, image_view);

        // Loads the child's image as a bitmap, blurs it, then swaps it into the banner view.
        FrescoHelper.loadBitmap(mChild.image, new FrescoHelper.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                StackBlur.blur(bitmap, new StackBlur.BlurListener() {

                    @Override
                    public void onSuccessed(final Bitmap content) {
                        // The view change is posted to the UI thread so it runs there whatever
                        // thread the blur callback uses.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The view's drawable is cleared before the old bitmap is recycled
                                // so the view never draws a recycled bitmap.
                                if (mBannerBitmap != null && !mBannerBitmap.isRecycled()) {
                                    if (defineCoordinatorBannerView != null) {
                                        defineCoordinatorBannerView.setImageDrawable(null);
                                    }
                                    mBannerBitmap.recycle();
                                }
                                mBannerBitmap = content;
                                if (defineCoordinatorBannerView != null) {
                                    defineCoordinatorBannerView.setImageBitmap(mBannerBitmap);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void loadAuthority() {
        // A null or empty authority list hides both the list and its label and stops here.
        if (mChild.authority == null || mChild.authority.size() == 0) {
            rec_authority.setVisibility(View.GONE);
            tv_authority_label.setVisibility(View.GONE);
            return;
        }
        if (authorityListAdapter == null) {
            authorityListAdapter = new AuthorityListAdapter(this);
        }
        // The adapter gets a new list copied from mChild.authority, not the child's own list.
        ArrayList<Authority> authorityItems = new ArrayList<>();
        authorityItems.addAll(mChild.authority);
        authorityListAdapter.setItemList(authorityItems);
        rec_authority.setHasFixedSize(true);
        rec_authority.setLayoutManager(new LinearLayoutManager(this));
        rec_authority.setItemAnimator(new DefaultItemAnimator());
        BaseRecyclerView.SimpleListItemDecoration itemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f);
        itemDecoration.enableSpanLine().spanEnablePlace(4);
        rec_authority.addItemDecoration(itemDecoration);
        rec_authority.setAdapter(authorityListAdapter);
        rec_authority.setVisibility(View.VISIBLE);
        tv_authority_label.setVisibility(View.VISIBLE);
    }

    /**
     * 加载家长信息
     */
    private void loadParents() {
        // The loading dialog is closed in onNext, whatever the result.
        showLoadingDialog();
        loadParentInfo(mChild.id, new SimpleSubscriber<List<Parent>>(this) {
            @Override
            public void onNext(List<Parent> parentsInfoList) {
                closeLoadingDialog();
                // Null and empty results are handled the same way: the phone row is shown and the
                // list hidden.
                if (parentsInfoList != null && parentsInfoList.size() > 0) {
                    // With three parents returned, family_member_count is formatted with 3.
                    tv_family_count.setText(String.format(family_member_count, parentsInfoList.size()));
                    rl_phone.setVisibility(View.GONE);
                    rec_parent.setVisibility(View.VISIBLE);
                    // The list is refilled in place because the adapter already holds this
                    // instance.
                    parentList.clear();
                    parentList.addAll(parentsInfoList);
                    bindParentsData();
                } else {
                    rl_phone.setVisibility(View.VISIBLE);
                    rec_parent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置家长信息
     */
    private void bindParentsData() {
        // The first call sets up the RecyclerView and an adapter over parentList; later calls only
        // refresh the manager uid and notify, because the adapter already sees the refilled list.
        if (parentListAdapter == null) {
            rec_parent.setHasFixedSize(true);
            rec_parent.setLayoutManager(new LinearLayoutManager(this));
            rec_parent.setItemAnimator(new DefaultItemAnimator());
            parentListAdapter = new ParentListAdapter(this);
            parentListAdapter.setItemList(parentList);
            parentListAdapter.setManager_uid(mChild.managerUserUid);
            rec_parent.setAdapter(parentListAdapter);
        } else {
            parentListAdapter.setManager_uid(mChild.managerUserUid);
            parentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载家长信息
     *
     * @param studentUiId
     * @param subscriber
     */
    private void loadParentInfo(final String studentUiId, SimpleSubscriber<List<Parent>> subscriber) {
        // Wraps the id, looks the student up through StudentBiz with a one-element id array, then
        // takes the first result's parentsInfoList; a null lookup result becomes a null list for
        // onNext. Both lookups run on the io scheduler and the subscriber is called on the main
        // thread.
        Observable.just(studentUiId)
                .map(new Func1<String, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(String studentUid) {
                        List<StudentInfo> val = StudentBiz.getInstance().getStudentInfo(ChildInfoActivity.this, new String[]{studentUiId});
                        return val;
                    }
                })
                .map(new Func1<List<StudentInfo>, List<Parent>>() {
                    @Override
                    public List<Parent> call(List<StudentInfo> studentInfoList) {
                        // Only the first element is read, because exactly one id was requested.
                        return studentInfoList == null ? null : studentInfoList.get(0).parentsInfoList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 显示管理者选项
     */
    public void showManagerOptionDialog() {
        // Builds four actions in order, then a cancel bottom button; every action dismisses the
        // sheet before doing its work.
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem changeChildInfo = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showChangeChildInfoUI();
                // The event key is passed to UmengEventConst after the edit screen is opened.
                UmengEventConst.umengEvent(ChildInfoActivity.this, "P_childrendata_revise");
            }
        };
        changeChildInfo.text = getString(R.string.change_child_info);
        dialog.addItem(changeChildInfo);
        BottomSheetDialog.MenuItem associationMember = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showAddParentUI();
                UmengEventConst.umengEvent(ChildInfoActivity.this, "P_childrendata_correlation");
            }
        };
        associationMember.text = getString(R.string.association_member);
        dialog.addItem(associationMember);
        BottomSheetDialog.MenuItem delMember = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showParentChoiceUI();
                UmengEventConst.umengEvent(ChildInfoActivity.this, "P_childrendata_delete");
            }
        };
        delMember.text = getString(R.string.del_member);
        dialog.addItem(delMember);
        BottomSheetDialog.MenuItem delChild = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showDeleteChildWarring();
            }
        };
        delChild.text = getString(R.string.del_child);
        dialog.addItem(delChild);

        BottomSheetDialog.MenuItem cancel = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        cancel.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(cancel);

        // The sheet is shown with an empty tag.
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 显示家长选项
     */
    public void showParentOptionDialog() {
        // Non-managers get one action, unlinking themselves, plus cancel.
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem item = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showDisassociationWarring();
            }
        };
        item.text = getString(R.string.disassociation);
        dialog.addItem(item);

        BottomSheetDialog.MenuItem cancel = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        cancel.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(cancel);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 显示修改子女信息界面
     */
    private void showChangeChildInfoUI() {
        // The fragment is created and added on the first call only; later calls show the hidden
        // instance again and pass it mChild.
        fl_fragment.setVisibility(View.VISIBLE);
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        transaction = manager.beginTransaction();
        // Enter animation slides in from the right; hideFragmentUI uses the reverse pair.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        if (changeChildInfoFragment == null) {
            changeChildInfoFragment = new ChangeChildInfoFragment();
            changeChildInfoFragment.setmChild(mChild);
            changeChildInfoFragment.setEvent(new ChangeChildInfoFragment.ChangeEvent() {
                @Override
                public void onBack() {
                    hideFragmentUI(changeChildInfoFragment);
                }

                @Override
                public void onReturn(StudentInfo student) {
                    // The edited fields are copied into mChild, then init redraws the header and
                    // banner and reloads members before the fragment is hidden.
                    mChild.image = student.image;
                    mChild.gender = student.gender;
                    mChild.birthday = student.birthday;
                    mChild.primitiveName = student.primitiveName;
                    init();
                    hideFragmentUI(changeChildInfoFragment);
                }
            });
            transaction.add(R.id.fl_fragment, changeChildInfoFragment);
        } else {
            changeChildInfoFragment.setmChild(mChild);
            transaction.show(changeChildInfoFragment);
        }
        transaction.commit();
    }

    /**
     * Hides instead of removing, so the fragment instance and its state stay for the next show.
     */
    private void hideFragmentUI(BaseFragment fragment) {
        transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * 显示家长选择框
     */
    private void showParentChoiceUI() {
        fl_fragment.setVisibility(View.VISIBLE);
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        // Works on a copy so that dropping the manager does not change parentList or the list the
        // adapter shows.
        ArrayList<Parent> parent_list = new ArrayList<>();
        parent_list.addAll(parentList);
        // Removes the first member whose parent_id matches the manager uid, ignoring case; the
        // break right after the removal stops iterating over a list that has just been changed.
        for (Parent parent : parent_list) {
            if (parent.parent_id.equalsIgnoreCase(mChild.managerUserUid)) {
                parent_list.remove(parent);
                break;
            }
        }
        if (deleteParentChoiceFragment == null) {
            deleteParentChoiceFragment = new DeleteParentChoiceFragment();
            // The fragment receives the filtered list when it is created and again on each later
            // show.
            deleteParentChoiceFragment.setParent_list(parent_list);
            deleteParentChoiceFragment.setEvent(new DeleteParentChoiceFragment.OptionEvent() {
                @Override
                public void onBack() {
                    hideFragmentUI(deleteParentChoiceFragment);
                }

                @Override
                public void onReturn(final Parent parent) {
                    // The picker is hidden first, then the confirmation dialog for the chosen
                    // member opens.
                    hideFragmentUI(deleteParentChoiceFragment);
                    showDeleteParentWarring(parent);
                }
            });
            transaction.add(R.id.fl_fragment, deleteParentChoiceFragment);
        } else {
            deleteParentChoiceFragment.setParent_list(parent_list);
            transaction.show(deleteParentChoiceFragment);
        }
        transaction.commit();
    }

    /**
     * 显示删除家长的警告
     *
     * @param parent
     */
    private void showDeleteParentWarring(final Parent parent) {
        // Confirming calls deleteParent with the chosen member's parent_id; cancel has no
        // listener.
        CustomDialog2.showCommonYesAndNoDialog(this,
                getString(R.string.del_member),
                String.format(delete_parent_warring, parent.user_name),
                getString(R.string.remove),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteParent(parent.parent_id);
                    }
                }, null, false);
    }

    /**
     * 删除家长信息
     *
     * @param parent_id
     */
    private void deleteParent(final String parent_id) {
        showLoadingDialog();
        // Starting from just(null) lets the StudentBiz call in map run on the io scheduler.
        Observable.just(null)
                .map(new Func1<Object, ResponseBean>() {
                    @Override
                    public ResponseBean call(Object o) {
                        return StudentBiz.getInstance().deleteParent(ChildInfoActivity.this, mChild.id, parent_id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(this) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The base subscriber's onNext runs before this screen's own handling.
                        super.onNext(responseBean);
                        closeLoadingDialog();
                        // An empty error counts as success: members are reloaded and other screens
                        // get a ChildrenListMessage; otherwise the error text is shown as a toast.
                        if (StringUtil.isNullOrEmpty(responseBean.error)) {
                            loadParents();
                            EventBus.getDefault().post(new ChildrenListMessage());
                        } else {
                            ToastHelper.showToast(ChildInfoActivity.this, responseBean.error);
                        }
                    }
                });
    }

    /**
     * 删除孩子
     *
     * @param student_name
     */
    private void deleteChild(final String student_name) {
        showLoadingDialog();
        Observable.just(null)
                .map(new Func1<Object, ResponseBean>() {
                    @Override
                    public ResponseBean call(Object o) {
                        // The name typed in the verification dialog is sent along with the child
                        // id.
                        return StudentBiz.getInstance().deleteStudent(ChildInfoActivity.this, mChild.id, student_name);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(this) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        super.onNext(responseBean);
                        closeLoadingDialog();
                        // On success, three messages go out (children list, class list, and user
                        // info for the current user id), and this screen closes because the child
                        // no longer exists.
                        if (StringUtil.isNullOrEmpty(responseBean.error)) {
                            EventBusHelper.post(new ChildrenListMessage());
                            EventBusHelper.post(new ClassListChangeMessage());
                            EventBusHelper.post(new UpdateUserInfoMessage(UserBiz.getInstance().getUserId(ChildInfoActivity.this)));
                            finish();
                        } else {
                            ToastHelper.showToast(ChildInfoActivity.this, responseBean.error);
                        }
                    }
                });
    }

    /**
     * 显示删除孩子的警告面板
     */
    private void showDeleteChildWarring() {
        // The first step of a two-step delete; confirming opens the name check, and only a
        // matching name reaches deleteChild.
        CustomDialog2.showCommonYesAndNoDialog(this, R.string.del_child,
                R.string.delete_child_warring, R.string.delete,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        showDeleteChildVerify(mChild);
                        UmengEventConst.umengEvent(ChildInfoActivity.this, "P_childrendata_delete_clickdelete");
                    }
                }, null, false);
    }

    /**
     * 显示删除孩子的验证界面
     *
     * @param student
     */
    private void showDeleteChildVerify(final StudentInfo student) {
        final CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
        builder.setTitle(R.string.delete_child_verify_title);
        // Single-line input limited to 20 characters by the LengthFilter.
        final EditTextWithDel et_name = new EditTextWithDel(this);
        et_name.setBackgroundResource(R.drawable.rc_et_selector_gray);
        et_name.setHint(R.string.delete_child_verify_hint);
        et_name.setMaxLines(1);
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        builder.setContentView(et_name);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String name = et_name.getText().toString();
                // The typed name must equal the child's primitiveName ignoring case, e.g. "amy"
                // matches "Amy"; any mismatch shows the failure dialog and nothing is deleted.
                if (name.equalsIgnoreCase(student.primitiveName)) {
                    deleteChild(name);
                } else {
                    showChildVerifyFail();
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        CustomDialog2 dialog = builder.create();
        // The positive button is styled after builder.create().
        builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
        // Touching outside does not dismiss, so the user must choose delete or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示验证失败提示框
     */
    private void showChildVerifyFail() {
        CustomDialog2.showCommonYesDialog(this, R.string.delete_child_verify_fail_title, R.string.delete_child_verify_fail,
                R.string.good, null);
    }

    /**
     * 显示解除关联警告框
     */
    private void showDisassociationWarring() {
        // Confirming removes the current user's own link to the child through the same
        // deleteParent path that managers use.
        CustomDialog2.showCommonYesAndNoDialog(this,
                R.string.disassociation,
                R.string.disassociation_warring,
                R.string.disassociation,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteParent(UserBiz.getInstance().getUserId(ChildInfoActivity.this));
                    }
                }, null, false);
    }

    /**
     * 显示关联家庭成员的UI
     */
    private void showAddParentUI() {
        add_parent_card.setStudent_id(mChild.id);
        add_parent_card.setEvent(new AddParentDialogFragment.ResponseEvent() {
            @Override
            public void onReturn(ResponseBean responseBean) {
                // Shows the server message on success and the error text on failure, in a dialog
                // whose button does nothing more than close it.
                String msg = StringUtil.isNullOrEmpty(responseBean.error) ? responseBean.message : responseBean.error;
                CustomDialog2.showCommonYesDialog(ChildInfoActivity.this, getString(R.string.association_member), msg,
                        getString(R.string.good), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        });
        add_parent_card.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only while the edit fragment is visible; otherwise they stop at
        // the activity.
        if (changeChildInfoFragment != null && changeChildInfoFragment.isVisible()) {
            changeChildInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles a relation change on the main thread, runs StudentBiz.changeRelation on the io
     * scheduler, and toasts the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeReleation(final ChangeRelationMessage msg) {
        Observable.just(null)
                .map(new Func1<Object, ResponseBean>() {
                    @Override
                    public ResponseBean call(Object o) {
                        return StudentBiz.getInstance().changeRelation(ChildInfoActivity.this, mChild.id, msg.identity_name, msg.user_id);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(this) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        super.onNext(responseBean);
                        // A null response counts as failure and shows the fixed fallback text; a
                        // non-null response with an error shows that error.
                        if (responseBean != null && StringUtil.isNullOrEmpty(responseBean.error)) {
                            ToastHelper.showToast(ChildInfoActivity.this, "修改与孩子的关系成功！");
                        } else {
                            String msg = responseBean != null ? responseBean.error : "修改关系失败！";
                            ToastHelper.showToast(ChildInfoActivity.this, msg);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides a visible fragment and consumes the key, checking the edit fragment before
        // the member picker; otherwise the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (changeChildInfoFragment != null && changeChildInfoFragment.isVisible()) {
                hideFragmentUI(changeChildInfoFragment);
                return true;
            } else if (deleteParentChoiceFragment != null && deleteParentChoiceFragment.isVisible()) {
                hideFragmentUI(deleteParentChoiceFragment);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The visible edit fragment writes into the same outState before the activity's own state
        // is saved.
        if (changeChildInfoFragment != null && changeChildInfoFragment.isVisible()) {
            changeChildInfoFragment.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.iv_edit)
    void click() {

    }
}
