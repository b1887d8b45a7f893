/*
 * Serializable record of one account's phone, id, real name, gender, token and icon data, built by
 * AccountCenter from login or registration results and handed to database save requests. The
 * custom icon file name is always recomputed from the URL whenever the URL is set, in the
 * constructor or SetCustomIconFileUrl, so the two stay in step.
 */
package com.midero.homeschool.AccountCenter;

import java.io.Serializable;

public class AccountInfo implements Serializable
{
	public static enum enumGenderType{
		type_male,
		type_female,
	};
	
	/**
	 * Used for accounts without a default icon, such as those just registered.
	 */
	public static int NO_ICON_ID = -1;
	
	/**
	 * Null until SetToken is called after login or registration.
	 */
	private String m_strToken = null;
	private String m_strPhone = null;
	private String m_strRealName = null;
	private enumGenderType m_oGender;
	private int m_nAccountId;
	private int m_nDefaultIconId;
	private String m_strCustomIconFileUrl;
	private String m_strCustomIconFileName;
	
	public AccountInfo(String strPhone, int nAccountId, String strRealName,
			enumGenderType oGender, int nDefaultIconId, String strCustomIconFileUrl)
	{
		m_strPhone = strPhone;
		m_nAccountId = nAccountId;
		m_strRealName = strRealName;
		m_oGender = oGender;
		m_nDefaultIconId = nDefaultIconId;
		m_strCustomIconFileUrl = strCustomIconFileUrl;
		m_strCustomIconFileName = GetCustomIconFileNameFromUrl(strCustomIconFileUrl);
	}
	
	public void SetToken(String strToken)
	{
		m_strToken = strToken;
	}
	
	public String Token()
	{
		return m_strToken;
	}
	
	public void SetAccountPhone(String strPhone)
	{
		m_strPhone = strPhone;
	}
	
	public String AccountPhone()
	{
		return m_strPhone;
	}
	
	public void SetRealName(String strRealName)
	{
		m_strRealName = strRealName;
	}
	
	public String RealName()
	{
		return m_strRealName;
	}
	
	public void SetGender(enumGenderType oGender)
	{
		m_oGender = oGender;
	}
	
	public enumGenderType Gender()
	{
		return m_oGender;
	}
	
	public void SetDefaultIconId(int nIconId)
	{
		m_nDefaultIconId = nIconId;
	}
	
	public int DefaultIconId()
	{
		return m_nDefaultIconId;
	}
	
	public void SetCustomIconFileUrl(String strUrl)
	{
		m_strCustomIconFileUrl = strUrl;
		m_strCustomIconFileName = GetCustomIconFileNameFromUrl(strUrl);
	}
	
	public String CustomIconFileUrl()
	{
		return m_strCustomIconFileUrl;
	}
	
	public String CustomIconFileName()
	{
		return m_strCustomIconFileName;
	}
	
	public int AccountId()
	{
		return m_nAccountId;
	}
	
	/**
	 * Takes the text after the last slash: "x/y/pic.png" gives "pic.png", a string with no slash
	 * is returned whole because lastIndexOf gives -1, and a null URL, an empty string or a URL
	 * ending in a slash gives null.
	 */
	private String GetCustomIconFileNameFromUrl(String strUrl)
	{
		String strFileName = null;
		if(strUrl != null){
			int nIndex = strUrl.lastIndexOf("/");
			if(nIndex >= (strUrl.length()-1)){
				assert(false);
			}
			else{
				strFileName = strUrl.substring(nIndex+1);
			}
		}
		return strFileName;
	}
}
