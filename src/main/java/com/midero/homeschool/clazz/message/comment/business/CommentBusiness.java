/*
 * Two jobs. Static helpers count and delete the new-comment rows kept in the local
 * LastCommentMessageData table. The instance methods fetch older comments: each builds a NetCore
 * request with a lastDate parameter and passes it to getComments, which posts it. There,
 * doInBackground parses the data into a CommentMessage list and stores it under "data", and doInUI
 * hands that list to the listener.
 */
package com.midero.homeschool.clazz.message.comment.business;

import android.content.Context;

import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LastCommentMessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on class messages: the new replies kept in LastCommentMessageData (their count is the
 * number of rows of a class), and the pages of older comments from the server.
 */
public class CommentBusiness {

	private Context mContext;

	public CommentBusiness(Context context) {
		this.mContext = context;
	}

	/**
	 * Looks the table up from the DataBaseHelper singleton on each call; nothing is cached here.
	 */
	private static LastCommentMessageData data() {
		return DataBaseHelper.getInstance().getDAO(LastCommentMessageData.class);
	}

	public static int getNewCommentMsgCount(String classId) {
		// Loads every new-comment row of the class and returns the size of that list.
		return data().getCommentMessage(classId).size();
	}

	public static void deleteNewCommentMsgCount(String commentId) {
		// The row is deleted through a CommentMessage that carries only the comment id; its other
		// fields stay null.
		CommentMessage message = new CommentMessage();
		message.commentId = commentId;
		data().deleteData(message);
	}

	public static void clearCommentMsgCount(String classId) {
		// Removes the class's rows through deleteReadMessage, keyed by class id alone.
		data().deleteReadMessage(classId);
	}

	/** The class's comments older than lastDate (0: the newest); 604 on failure, 605 with the list. */
	public void getHisMsgComments(String classId, long lastDate, IBaseRefreshViewListener listener) {
		NetCore core = new NetCore("http://api.classroom.example:8080/app/msgComment/getHisComments");
		core.addParam("classId", classId);
		// lastDate goes out as a long.
		core.addParam("lastDate", lastDate);
		getComments(core, listener);
	}

	/** The same for all classes of a child. */
	public void getChildHisMsgComments(String childId, long lastDate, IBaseRefreshViewListener listener) {
		NetCore core = new NetCore("http://api.classroom.example:8080/app/msgComment/getChildHisComments");
		core.addParam("childId", childId);
		core.addParam("lastDate", lastDate);
		getComments(core, listener);
	}

	/**
	 * The listener is final so that the anonymous NetTask can call it from its callbacks.
	 */
	private void getComments(NetCore core, final IBaseRefreshViewListener listener) {
		core.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(604, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Reads back the list that doInBackground stored under "data", so it relies on
				// that step running before this one.
				listener.onRefreshView(605, response.getBundle("data"));
			}

			@Override
			public void doInBackground(Response response) {
				List<CommentMessage> list = response.list(CommentMessage.class, response.getData());
				// A null parse result is replaced by an empty list, so the listener gets an empty
				// list from this path rather than null.
				response.addBundle("data", list == null ? new ArrayList<CommentMessage>() : list);
			}

			@Override
			public void doStart() {

			}
		});
	}
}
