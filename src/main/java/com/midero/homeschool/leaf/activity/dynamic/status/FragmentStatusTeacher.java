package com.midero.homeschool.leaf.activity.dynamic.status;

//教师
public class FragmentStatusTeacher extends FragmentStatusHasRelo {
	
	
}
