/*
 * Sends the user-related requests, namely profile and password change, child edit and removal,
 * activity lookup, and feedback submit and list, and reports each stage to an
 * IBaseRefreshViewListener as an int code with a payload. Most methods build a NetCore from a URL,
 * path values and parameters, then call execuse. Each such call passes an optional parser, a
 * DataProcessor that writes the parsed result to a local database table or to the logged-in user,
 * and a NetTask whose callbacks report the codes. getActivityList instead posts through doPost and
 * does its own parsing and storing in doInBackground.
 */
package com.midero.homeschool.user.business;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.login.parser.UserParser;
import com.midero.homeschool.msg.parser.ActivityParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.FeedBackDataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.bean.ActivityBean;
import com.midero.homeschool.user.bean.FeedbackItem;
import com.midero.homeschool.user.bean.UserGlobalObject;
import com.midero.homeschool.user.parser.FeedbackItemParser;
import com.midero.homeschool.user.parser.FeedbackListParser;
import com.midero.homeschool.util.code.AESUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBusiness {

    /**
     * Used only to construct each NetTask.
     */
    private Context mContext;

    public UserBusiness(Context context) {
        mContext = context;
    }


    //修改用户信息
    public void modifyUserInfo(final String name, final String old_password, final String new_password, final IBaseRefreshViewListener listener) {

        NetCore core = new NetCore("http://api.school-app.example/api/v2/users");
        // Each field is sent only when it is non-empty, so a call with just a name changes the
        // name and leaves the password alone.
        if (!TextUtils.isEmpty(name)) {
            core.addParam("name", name);
        }

        if (!TextUtils.isEmpty(old_password)) {
            // Both passwords are sent in the form produced by AESUtil.server_encrypt, never as
            // given.
            core.addParam("old_password", AESUtil.server_encrypt(old_password));
        }

        if (!TextUtils.isEmpty(new_password)) {
            core.addParam("new_password", AESUtil.server_encrypt(new_password));
        }
        core.setMethod("PUT");
        core.execuse(new UserParser(), new DataProcessorManager().
                addProcessor(new DataProcessor() {
                    @Override
                    protected BaseType process(BaseType t) {
                        // Copies the id, session and name the server returned onto the shared
                        // logged-in User, then saves that User through UserInfoDataBaseHelper.
                        User user = (User) t;
                        LoginBusiness.getInstance().getLoginUser().userId = user.userId;
                        LoginBusiness.getInstance().getLoginUser().sessionId = user.sessionId;
                        LoginBusiness.getInstance().getLoginUser().userName = user.userName;
                        // The password stored on the logged-in user is the new one as given by the
                        // caller, not the encrypted form that was sent.
                        if (!TextUtils.isEmpty(new_password)) {
                            LoginBusiness.getInstance().getLoginUser().password = new_password;
                        }
                        UserInfoDataBaseHelper dataBaseHelper = (UserInfoDataBaseHelper) DataBaseHelper
                                .getInstance().
                                getDAO(UserInfoDataBaseHelper.class);
                        dataBaseHelper.updateUserMofity(LoginBusiness.getInstance().getLoginUser());
                        return t;
                    }
                }), new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                listener.onRefreshView(UserGlobalObject.EDIT_INFO_FAIL, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                listener.onRefreshView(UserGlobalObject.EDIT_INFO_SUCCESS, t);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(UserGlobalObject.EDIT_INFO_START, null);
            }
        });
    }

    public void delChild(final String childId, final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.school-app.example/api/v2/students/{oid}");
        // Fills the {oid} placeholder in the URL with the child id.
        core.addPath("oid", childId);
        core.setMethod("DELETE");
        core.execuse(null, new DataProcessorManager().
                addProcessor(new DataProcessor() {
                    @Override
                    protected BaseType process(BaseType t) {
                        ChildInfoDataBaseHelper dataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper
                                .getInstance().
                                getDAO(ChildInfoDataBaseHelper.class);
                        // A Child carrying only the id is enough to pass to deleteData here.
                        Child child = new Child();
                        child.id = childId;
                        dataBaseHelper.deleteData(child);
                        return t;
                    }
                }), new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                // delChild and editChild report the raw codes 263, 264 and 265 for fail-free
                // start, failure and success, rather than UserGlobalObject constants.
                listener.onRefreshView(264, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                listener.onRefreshView(265, t);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(263, null);
            }
        });
    }

    public void editChild(final String childId, final String childName, final String identify, final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.school-app.example/api/v2/students/{oid}");
        core.addPath("oid", childId);
        // Both fields are always sent, even when empty, unlike in modifyUserInfo.
        core.addParam("identity_name", identify);
        core.addParam("student_name", childName);
        core.setMethod("PUT");
        core.execuse(null, new DataProcessorManager().
                addProcessor(new DataProcessor() {
                    @Override
                    protected BaseType process(BaseType t) {
                        ChildInfoDataBaseHelper childInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper
                                .getInstance().
                                getDAO(ChildInfoDataBaseHelper.class);
                        Child child = new Child();
                        child.id = childId;
                        // The local row gets the values that were sent, not values read back from
                        // the server, since no parser is given.
                        child.identity = identify;
                        child.name = childName;
                        childInfoDataBaseHelper.updateData(child);
                        return t;
                    }
                }), new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                listener.onRefreshView(264, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                listener.onRefreshView(265, t);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(263, null);
            }
        });

    }

    public void getActivities(final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.school-app.example/api/v2/activities");
        core.addParam("user_type", LoginBusiness.getInstance().getCurRole());
        core.setMethod("GET");
        // With no parser and no processor, doInUI receives the raw Response, which it casts and
        // reads as JSON itself.
        core.execuse(null, null, new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                listener.onRefreshView(UserGlobalObject.ACT_LIST_FAIL, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                Response response = (Response) t;
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    // optString returns an empty string when "url" is missing, so success can
                    // carry an empty address; only malformed JSON falls back to the fail code with
                    // the Response.
                    String url = jsonObject.optString("url");
                    listener.onRefreshView(UserGlobalObject.ACT_LIST_SUCCESS, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRefreshView(UserGlobalObject.ACT_LIST_FAIL, response);
                }
            }

            @Override
            public void doStart() {
                listener.onRefreshView(UserGlobalObject.ACT_LIST_START, null);
            }
        });

    }

    /** The activities offered to a role (1 teacher, 2 parent), kept in ActivityInfoData: 517, or 516. */
    public void getActivityList(final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener, int role) {
        NetCore core = new NetCore("http://api.classroom.example:8080/app/activity/getActivityList");
        core.addParam("role", role);
        core.doPost(new NetTask(mContext) {
            // Set by doInBackground and read by doInUI of the same task, so a parse failure
            // reaches the UI step.
            private boolean mParseFailed;

            @Override
            public void doStart() {
                listener.onRefreshView(UserGlobalObject.ACT_LIST_START, null);
            }

            @Override
            public void doInBackground(Response response) {
                List<ActivityBean> activities = new ArrayList<ActivityBean>();
                try {
                    JSONArray array = new JSONArray(response.getData());
                    // Each array element is turned back into a string and parsed by a new
                    // ActivityParser, one element at a time.
                    for (int i = 0; i < array.length(); i++) {
                        activities.add(new ActivityParser().parser(array.getJSONObject(i).toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mParseFailed = true;
                    // Returning here skips the database write, so a failure part way through
                    // stores none of the activities parsed before it.
                    return;
                }
                ((ActivityInfoData) DataBaseHelper.getInstance().getDAO(ActivityInfoData.class)).addActivities(activities);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                if (mParseFailed) {
                    listener.onRefreshView(UserGlobalObject.ACT_LIST_FAIL, response);
                    return;
                }
                // Success carries no payload; the parsed activities are only in ActivityInfoData.
                listener.onRefreshView(UserGlobalObject.ACT_LIST_SUCCESS, null);
            }

            @Override
            public void onError(Response r) {
                listener.onRefreshView(UserGlobalObject.ACT_LIST_FAIL, r);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    public void commitFeedback(final String content, final int from, final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.school-app.example/api/v2/feedbacks");
        core.addParam("content", content);
        core.addParam("from_type", from);
        core.setMethod("POST");
        core.execuse(new FeedbackItemParser(), new DataProcessorManager().
                addProcessor(new DataProcessor() {
                    @Override
                    protected BaseType process(BaseType t) {
                        // The parsed item is added to the feedback table and returned unchanged.
                        FeedbackItem item = (FeedbackItem) t;
                        FeedBackDataBaseHelper feedBackDataBaseHelper = (FeedBackDataBaseHelper) DataBaseHelper
                                .getInstance().
                                getDAO(FeedBackDataBaseHelper.class);
                        feedBackDataBaseHelper.addData(item);
                        return item;
                    }
                }), new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                listener.onRefreshView(UserGlobalObject.OPINION_ADD_FAIL, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                listener.onRefreshView(UserGlobalObject.OPINION_ADD_SUCCESS, t);
            }

            // No start code is sent for this request, so the listener sees only 54 or 55.
            @Override
            public void doStart() {


            }
        });
    }

    public void getFeedBackList(final long end_message_time, final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.school-app.example/api/v2/feedbacks");
        // A value of 0 or less leaves out end_message_time, so the request carries no cutoff.
        if (end_message_time > 0) {
            core.addParam("end_message_time", end_message_time);
        }
        core.setMethod("GET");
        core.execuse(new FeedbackListParser(), new DataProcessorManager().
                addProcessor(new DataProcessor() {
                    @Override
                    protected BaseType process(BaseType t) {
                        Group<FeedbackItem> g = (Group<FeedbackItem>) t;
                        FeedBackDataBaseHelper feedBackDataBaseHelper = (FeedBackDataBaseHelper) DataBaseHelper
                                .getInstance().
                                getDAO(FeedBackDataBaseHelper.class);
                        // The group is stored in the order the parser produced; the reversal is
                        // applied only later, in doInUI.
                        feedBackDataBaseHelper.addFeedBackList(g);
                        return g;
                    }
                }), new NetTask(mContext) {
            @Override
            public void onError(Response r) {
                listener.onRefreshView(UserGlobalObject.OPINION_LIST_FAIL, r);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType t, Integer transfer) {
                Group<FeedbackItem> g = (Group<FeedbackItem>) t;
                // Reverses the group in place, so the listener gets the items in the opposite
                // order to the parser's. Because FeedBackListAdapter.addMore inserts a batch at
                // the front in its own order, a batch passed there keeps this reversed order at
                // the top.
                Collections.reverse(g);
                listener.onRefreshView(UserGlobalObject.OPINION_LIST_SUCCESS, g);
            }

            // As with commitFeedback, no start code is reported, so the listener sees only 57 or
            // 58.
            @Override
            public void doStart() {


            }
        });
    }
}
