/*
 * Decides whether to show the add-member guide and records that it was shown, in the private
 * preferences file "newguide". The guide is shown only when there is a current account whose
 * current role is head teacher, the flag is still unset, and that role's class has exactly one
 * member. setShowedAddMemberGuide sets the flag to true, and nothing here ever clears it.
 */
package com.midero.homeschool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;

public class NewGuide 
{
	
	private static SharedPreferences getSharedPreferences(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("newguide", Context.MODE_PRIVATE);
		return sp;
	}
	
	
	private static final String KEY_ADD_MEMBER_GUIDE = "add_member_guide";
	
	public static boolean isShowAddMemberGuide(Context context)
	{
		boolean show = false;
		Account mAccount = AccountCenter.GetInstance().GetCurAccount();
		if (mAccount != null) 
		{
			RoleInfo curr = mAccount.GetCurRole();
			if (curr != null) 
			{
				if (curr != null) 
				{
					if (curr.RoleType() == JxTongProto.RoleType.ROLETYPE_HEADTEACHER ) 
					{
						if (!isShowedAddMemberGuide(context)) 
						{
							// A null member list counts as not showing the guide.
							ArrayList<ClassMemInfo> mList = mAccount.GetClassMem(curr.ClassId());
							if (mList != null && mList.size() == 1)
							{
								show = true;
							}
						}
					}
				}
			}
		}
		return show;
	}
	
	
	
	public static boolean isShowedAddMemberGuide(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(KEY_ADD_MEMBER_GUIDE, false);
	}
	
	public static void setShowedAddMemberGuide(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_ADD_MEMBER_GUIDE, true);
		// commit writes synchronously, so a check made right after this already sees the flag.
		editor.commit();
	}

}
