/*
 * Asks the current account for the member list of the current role's class. When the request
 * succeeds, the members are read from the account's store and split: joined members become
 * unselected c_my_class_mem_info entries, with their member ids collected in the same order, while
 * members who have not joined add their KeyName to a student or teacher list. A missing account or
 * role, or a failed request, calls failed(). destroy() stops any later callback.
 */
package com.midero.homeschool.leaf.util;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.leaf.bean.c_my_class_mem_info;

import java.util.ArrayList;

/**
 * Fetches the members of the current role's class: the joined members (none selected) with their
 * member ids, and the names of the students and teachers who have not joined yet.
 */
public class c_help_get_class_member {
	public interface i_get_member {
		/**
		 * In the code shown, success() is always passed isDismiss as true. The joined list and the
		 * id list have the same length and order.
		 */
		public void success(boolean isDismiss, ArrayList<c_my_class_mem_info> mlist, ArrayList<Integer> mListAllMenber,
				ArrayList<String> arVisibleStudentOfNotJoined, ArrayList<String> arVisibleTeacherOfNotJoined);

		public void failed();
	}

	private i_get_member mCallBack;

	public c_help_get_class_member(i_get_member callBack) {
		mCallBack = callBack;
	}

	public void start_get() {
		final Account oAccount = AccountCenter.GetInstance().GetCurAccount();
		// Without a signed-in account and a role there is no class id, so the request fails at
		// once.
		if (oAccount == null || oAccount.GetCurRole() == null) {
			if (mCallBack != null) {
				mCallBack.failed();
			}
			return;
		}
		final int nClassId = oAccount.GetCurRole().ClassId();
		oAccount.Async_GetClassMember(nClassId, new ICMTaskResultCallBack() {
			@Override
			public void OnGetClassMemberResult(GetMemberResult result, int classId, int accountId) {
				// A null callback means destroy() has run; the result is then dropped.
				if (mCallBack == null) {
					return;
				}
				if (result != GetMemberResult.Get_suc) {
					mCallBack.failed();
					return;
				}
				ArrayList<c_my_class_mem_info> list = new ArrayList<c_my_class_mem_info>();
				ArrayList<Integer> all = new ArrayList<Integer>();
				ArrayList<String> students = new ArrayList<String>();
				ArrayList<String> teachers = new ArrayList<String>();
				// The result callback brings only a status; the members themselves are read from
				// the account after the request completes.
				ArrayList<ClassMemInfo> mems = oAccount.GetClassMem(nClassId);
				// If no members are stored, success() is still called with four empty lists.
				if (mems != null) {
					for (ClassMemInfo mem : mems) {
						if (mem.HadJoinInClass()) {
							list.add(new c_my_class_mem_info(mem, false));
							all.add(mem.MemberId());
						} else if (mem.RoleType() == 0) {
							students.add(mem.KeyName());
						} else {
							teachers.add(mem.KeyName());
						}
					}
				}
				mCallBack.success(true, list, all, students, teachers);
			}

			// The remaining methods belong to the shared callback interface; this request does not
			// use them.
			@Override
			public void OnAddClassMemsResult(AddMemberResult result, int nReqId, int nClassId, ArrayList<ClassMemInfo> mems) {
			}

			@Override
			public void OnAddTeacherResult(AddMemberResult result, int nReqId, int nTeacherId, ArrayList<String> CourseVec,
					String strClassNumber, boolean bSetCharge) {
			}

			@Override
			public void OnAddStudentResult(AddMemberResult result, int nReqId, int nStudentId, String strClassNumber) {
			}

			@Override
			public void OnDelClassMemsResult(DelMemResult result, int nReqId, ClassMemInfo memInfo) {
			}

			@Override
			public void OnModifyClassMemResult(ModifyMemResult result, int nReqId, ClassMemInfo info) {
			}
		});
	}

	/** no callback after this */
	public void destroy() {
		mCallBack = null;
	}
}
