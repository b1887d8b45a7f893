package com.midero.homeschool.message.business;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.parser.CommentMessageListParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.CommentMessageDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Date;

public class CommentBusiness {
    private Context mContext;

    public CommentBusiness(Context context) {
        mContext = context;
    }

    /**
     * Negative begin or end times are left out of the query. Only page 1 is requested. Listener
     * codes: 550 on start, 551 on error, 552 with the filtered result.
     */
    public void getMyComments(final String classId, long begin_comment_time, long end_comment_time, final boolean is_polling, final IBaseRefreshViewListener listener) {
        NetCore core = new NetCore("http://api.homeschool.example/api/v2/comments/user");
        core.addParam("clazz_ids", classId);

        if (begin_comment_time >= 0) {
            core.addParam("begin_comment_time", begin_comment_time);
        }

        if (end_comment_time >= 0) {
            core.addParam("end_comment_time", end_comment_time);
        }

        core.addParam("page", 1);
        core.setMethod("GET");
        core.execuse(new CommentMessageListParser(), new DataProcessorManager().addProcessor(new DataProcessor() {

            @Override
            protected BaseType process(BaseType data) {
                // Only polling runs store comments and bump the unread count. This runs before
                // doInUI.
                if (is_polling) {
                    Group<CommentMessage> commentMessages = (Group<CommentMessage>) data;

                    if (commentMessages.size() != 0 && LoginBusiness.getInstance().isLogin()) {
                        Group<CommentMessage> afterDealCommentMessages = fliterCommentMessages(commentMessages);

                        if (afterDealCommentMessages.size() != 0) {
                            CommentMessageDataBaseHelper commentMessageDataBaseHelper = (CommentMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(CommentMessageDataBaseHelper.class);
                            commentMessageDataBaseHelper.addCommentMessageList(afterDealCommentMessages, classId);
                            // Adds to the count already stored for this class rather than
                            // replacing it.
                            int newCommentCount = PreferenceUtil.getInteger(mContext, "new_my_comments_count" + classId, 0);
                            newCommentCount += afterDealCommentMessages.size();
                            // The resume time comes from the first entry of the unfiltered list,
                            // so the next poll starts after it even if that entry was filtered
                            // out.
                            PreferenceUtil.putLong(mContext, "latest_comment_messages_time" + classId, commentMessages.get(0).comment.commentTime);
                            PreferenceUtil.putInteger(mContext, "new_my_comments_count" + classId, newCommentCount);
                        }
                    }
                }

                return data;
            }
        }), new NetTask(mContext) {

            @Override
            public void onError(Response response) {
                if (null != listener) {
                    listener.onRefreshView(551, response);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType data, Integer transfer) {
                // Filters again here. Without a listener, the event fires only when something
                // survives the filter.
                Group<CommentMessage> afterDealCommentMessages = fliterCommentMessages((Group<CommentMessage>) data);

                if (null != listener) {
                    listener.onRefreshView(552, afterDealCommentMessages);
                } else {
                    if (afterDealCommentMessages.size() > 0) {
                        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_POLLING_NEW_COMMENTS);
                    }
                }
            }

            @Override
            public void doStart() {
                if (null != listener) {
                    listener.onRefreshView(550, null);
                }
            }

        });
    }

    public void pollingTeacherMyComments(Group<ClassItem> items) {
        for (ClassItem item : items) {
            long latestCommemtMessageTime = PreferenceUtil.getLong(mContext, "latest_comment_messages_time" + item.classInfo.classId, 0);
            // The first poll of a class starts at the user's last login time, or at now when
            // logged out. Later polls start at the stored time. End -1 sends no upper bound.
            getMyComments(item.classInfo.classId, latestCommemtMessageTime == 0 ? (LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().lastLoginTime : new Date().getTime()) : latestCommemtMessageTime, -1, true, null);
        }
    }

    // Keeps comments from other users that concern the logged-in user
    public Group<CommentMessage> fliterCommentMessages(Group<CommentMessage> commentMessages) {
        // Needs a logged-in user with a non-null userId.
        String userId = LoginBusiness.getInstance().getLoginUser().userId;
        Group<CommentMessage> tempCommentMessages = new Group<CommentMessage>();

        for (CommentMessage commentMessage : commentMessages) {
            // The user's own comments are always dropped.
            if (!userId.equals(commentMessage.comment.fromUserId)) {
                // On the user's own message, keep comments with no addressee or addressed to the
                // user.
                if (userId.equals(commentMessage.message.publisherId)) {
                    if (TextUtils.isEmpty(commentMessage.comment.toUserId) || userId.equals(commentMessage.comment.toUserId)) {
                        tempCommentMessages.add(commentMessage);
                    }
                } else {
                    // On another's message, keep replies addressed to the user, or unaddressed
                    // comments written by the message's publisher.
                    if ((TextUtils.isEmpty(commentMessage.comment.toUserId) || userId.equals(commentMessage.comment.toUserId)) && (!TextUtils.isEmpty(commentMessage.comment.toUserId) || commentMessage.message.publisherId.equals(commentMessage.comment.fromUserId))) {
                        tempCommentMessages.add(commentMessage);
                    }
                }
            }
        }

        return tempCommentMessages;
    }

    public void pollingParentMyComments(Group<Child> children) {
        Group<ClassInfo> classInfos = new Group<ClassInfo>();

        for (Child child : children) {
            for (ClassItem item : child.items) {
                // A class shared by several children is polled once. This relies on ClassInfo
                // equality.
                if (!classInfos.contains(item.classInfo)) {
                    classInfos.add(item.classInfo);
                    long latestCommemtMessageTime = PreferenceUtil.getLong(mContext, "latest_comment_messages_time" + item.classInfo.classId, 0);
                    getMyComments(item.classInfo.classId, latestCommemtMessageTime == 0 ? (LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().lastLoginTime : new Date().getTime()) : latestCommemtMessageTime, -1, true, null);
                }
            }
        }
    }

}
