/*
 * Lazily created shared holder for a phone number and SMS value; both stay null until assigned.
 */
package com.midero.homeschool.model;

public class ResetPwdModel {

	private static ResetPwdModel mInstance = null;

	private ResetPwdModel() {

	}

	public static ResetPwdModel getInstance() {
		if (mInstance == null) {
			mInstance = new ResetPwdModel();
		}
		return mInstance;
	}
	
	public String mPhone;
	
	public String mSms;
}
