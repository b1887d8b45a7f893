/*
 * Shows the class tab as a two-cell grid, or a join prompt when the current account has no role.
 * It opens the member-list or curricula screen on a cell tap and starts registration from the
 * prompt. onResume and role-change events from EventBus both rerun the grid-or-prompt check. A
 * role-deleted event instead shows a confirm dialog whose cancel button logs out, stops the
 * message service, opens login and clears notifications. The views and adapter are set in
 * onCreateView, so the visibility switch must not run before the view exists.
 */
package com.midero.homeschool;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.classtab.CurriculaActivity;
import com.midero.homeschool.classtab.MemberListActivity;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.user.LoginActivity;
import com.midero.homeschool.user.RegisterSuccessActivity;
import com.midero.homeschool.util.NewGuide;

import de.greenrobot.event.EventBus;

/**
 * 班级tab页
 *
 */
public class TabClassFragment extends BaseFragment {
    /**
     * Item ids, not grid positions, route clicks; any id other than the member id opens the
     * curricula screen.
     */
    private static int ITEM_ID_CLASSMEMBER = 1;
    private static int ITEM_ID_CURRICULUM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private GridView mGridView;
    private View mUnLoginTipLayout;
    private ClassAdapter mAdapter;
    private Account mAccount;

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the role on each resume, because the account or role can change while another
        // screen is on top.
        switchGridViewAndUnLogin();
    }

    /**
     * Only an account that exists but has no role gets the prompt; a null account falls into the
     * else branch and shows the grid. Each branch swaps both views only when the one it hides is
     * still visible, so repeated calls leave the layout alone.
     */
    private void switchGridViewAndUnLogin() {
        mAccount = AccountCenter.GetInstance().GetCurAccount();
        if (mAccount != null && mAccount.GetCurRole() == null) {
            if (mGridView.getVisibility() != View.GONE) {
                mGridView.setVisibility(View.GONE);
                mUnLoginTipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mUnLoginTipLayout.getVisibility() != View.GONE) {
                mGridView.setVisibility(View.VISIBLE);
                mUnLoginTipLayout.setVisibility(View.GONE);
            }
            // Refreshes the cells so the new-item badge follows the current NewGuide state.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Guarded because it may be called before onCreateView has built the adapter.
     */
    public void noityUpdate(){
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the root view as well keeps the tab's content from showing while the fragment is
        // hidden.
        super.onHiddenChanged(hidden);
        if (hidden) {
            getView().setVisibility(View.GONE);
        } else {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_class_fragment, container, false);
        mGridView = (GridView) v.findViewById(R.id.gridview);
        mAdapter = new ClassAdapter();
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the id from ClassAdapter.getItemId, so reordering the items array does
                // not break routing.
                if (id == ITEM_ID_CLASSMEMBER) {
                    startActivity(new Intent(getActivity(), MemberListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CurriculaActivity.class));
                }
                getActivity().overridePendingTransition(
                        R.anim.activity_open_enter,
                        R.anim.activity_close_exit);
            }
        });

        mUnLoginTipLayout = v.findViewById(R.id.unlogin_tip_layout);
        mUnLoginTipLayout.findViewById(R.id.join_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterSuccessActivity.class));
            }
        });
        return v;
    }

    /**
     * Fixed two-cell adapter; it calls getString in its constructor, so it must be built while the
     * fragment is attached, as onCreateView does.
     */
    private class ClassAdapter extends BaseAdapter {
        private ClassItem[] items = new ClassItem[2];

        public ClassAdapter() {
            items[0] =
                    new ClassItem(ITEM_ID_CLASSMEMBER, R.drawable.ic_class,
                            getString(R.string.class_member));
            items[1] =
                    new ClassItem(ITEM_ID_CURRICULUM, R.drawable.ic_data,
                            getString(R.string.class_curricula_title));
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Returns the ClassItem id that the click listener compares against the ITEM_ID
            // constants.
            return items[position].id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassItem item = (ClassItem) getItem(position);
            // Reuses a recycled cell when the grid offers one; every field is reset below, so old
            // content never carries over.
            if (convertView == null) {
                convertView =
                        getActivity().getLayoutInflater().inflate(R.layout.class_gridview_item,
                                null);
            }
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            // Tags the icon with its drawable id, so code holding the view can read which image it
            // shows.
            icon.setTag(item.imageId);
            nameTv.setText(item.name);
            icon.setImageResource(item.imageId);
            ImageView icon1 = (ImageView) convertView.findViewById(R.id.newicon_iv);
            // The new-item badge appears only on the first cell, the member item, while NewGuide
            // still wants the add-member hint shown.
            if (position == 0 && NewGuide.isShowAddMemberGuide(getActivity())) {
                icon1.setVisibility(View.VISIBLE);
            } else {
                icon1.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ClassItem {
            long id;
            int imageId;
            String name;

            public ClassItem(long aid, int aImageId, String aName) {
                id = aid;
                imageId = aImageId;
                name = aName;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so onEvent only runs
        // between these two callbacks.
        regist_msg_obs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remove_msg_obs();
    }

    /**
     * EventBus calls this when a role-change event is posted: a deleted role forces logout, and
     * any other change only refreshes the grid-or-prompt state.
     */
    public void onEvent(c_event_change_relo bean) {
        if (bean.isDeleteRole()) {
            Logout();
        } else {
            switchGridViewAndUnLogin();
        }
    }

    private void Logout(){
        new DialogCommConfirm(getActivity(), "提示",
                "您的一个身份已经被删除",
                new DialogCommConfirm.IDialogCommConfirmCB() {
                    @Override
                    public void ok(Dialog dialog) {
                    }

                    @Override
                    public void cancel(Dialog dialog) {
                        dialog.dismiss();
                        // Logout is asynchronous; the rest of the teardown waits for
                        // LogoutHandler's completion callback.
                        AccountCenter.GetInstance().Async_LogoutCurAccount(new LogoutHandler());
                    }
                }, true).show();
    }

    private class LogoutHandler implements AccountCenter.ILogoutCallBack {
        @Override
        public void OnLogOutComplete() {
            // Quits the account first, then stops the service and opens login, then clears all of
            // this app's notifications.
            AccountCenter.GetInstance().QuitAccount();
            stopService();
            cancelNotification();
        }
    }

    private void regist_msg_obs() {
        EventBus.getDefault().register(this);
    }

    private void remove_msg_obs() {
        EventBus.getDefault().unregister(this);
    }

    private void stopService() {
        // The static flag is set before stopService, so the service can see that this stop was
        // asked for on purpose.
        ServiceMessageNotify.STOP_SERVICE = true;
        getActivity().stopService(new Intent(getActivity(), ServiceMessageNotify.class));
        // Moves the user to the login screen once the message service is stopped.
        c_helper.c_window.show_activity(getActivity(), true, LoginActivity.class);
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
