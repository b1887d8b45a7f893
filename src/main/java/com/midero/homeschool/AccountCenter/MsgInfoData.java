/*
 * Holds one class message, either built from a JxTongProto.MsgInfo or rebuilt from stored field
 * values, and makes it Serializable. Besides the server fields it keeps local-only state: a
 * self-sent flag, a local read flag, the visible-people lists and the member id. These are set
 * only by the long constructor or the setters. The voice attachment can be turned into a small XML
 * string and parsed back by two static helpers. Both helpers use the same tag and attribute names.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Xml;

import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.define.MsgDefine;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MsgInfoData implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable for as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -3068506903000401331L;
	
	/**
	 * These names are shared by the writer and the parser, so changing one breaks reading XML
	 * written with the old value.
	 */
	private static String STR_VOICES_TAG = "Voices";
	private static String STR_VOICE_TAG = "Voice";
	private static String STR_URL_ATTRIBUTE = "Url";
	private static String STR_DUR_ATTRIBUTE= "Dur";
	
	int m_nClassId;
	int m_nMsgId;
	String m_strTitle=null;
	/**
	 * Holds the int from getIMsgTime, whose unit this class does not define.
	 */
	int m_nMsgTime=0;
	int m_nMsgType;
	String m_strMsgAuthor=null;
	int m_nAuthorId;
	boolean m_bNeedReadSponse=false;
	int m_nReplyCount=0;
	String m_strContent=null;
	ArrayList<String> m_oArrFileUrl=null;
	VoiceInfo m_oVoice=null;
	int m_nAuthorIconId=0;
	String m_strAuthorIconUrl=null;
	boolean m_bIsSelfSend=false;
	boolean m_bHadRead=false;
	/**
	 * Kept apart from m_bHadRead: m_bHadRead starts from the server's read state, and this flag
	 * records reading on the device.
	 */
	boolean m_bLocalHadRead=false;
	boolean m_bAllPeopleVisible=false;
	int m_nVisibleType;
	/**
	 * The four visibility lists, m_nVisibleType and m_nMemberId are set only by the long
	 * constructor. A message built from protobuf leaves the lists null and the ints 0.
	 */
	ArrayList<Integer> m_arVisiblePeople =null;
	ArrayList<Integer> m_arVisiblePeopleMemberId =null;
	ArrayList<String> m_arVisibleStudentOfNotJoined = null;
	ArrayList<String> m_arVisibleTeacherOfNotJoined = null;
	int m_nMemberId=0;//当前学生班级memberId，如果不是学生则为0
	
	
	/**
	 * Attached files come back null, not empty, when the message has none, and the voice is null
	 * unless both its URL and duration are present.
	 */
	public MsgInfoData(JxTongProto.MsgInfo oMsg)
	{
		m_nClassId=oMsg.getIClassId();
		m_nMsgId=oMsg.getIMsgId();
		m_strTitle=oMsg.getStrTitle();
		m_nMsgTime=oMsg.getIMsgTime();
		m_nMsgType=oMsg.getIMsgType();
		m_strMsgAuthor=oMsg.getStrMsgAuthor();
		m_nAuthorId=oMsg.getIAuthorId();
		m_bNeedReadSponse=oMsg.getBNeedReadSponse();
		m_nReplyCount=oMsg.getIReplyCount();
		m_strContent=oMsg.getStrContent();
		m_oArrFileUrl=GetArrOfFileFromMsgOfProto(oMsg);
		m_oVoice=GetVoiceInfoFromMsgOfProto(oMsg);
		m_nAuthorIconId=oMsg.getIAuthorIconId();
		m_strAuthorIconUrl=oMsg.getStrAuthorIconUrl();
		m_bIsSelfSend=false;
		m_bHadRead=oMsg.getBHasRead();
		// Both self-sent and local-read start false for server messages, whatever was stored
		// before.
		m_bLocalHadRead=false;
		m_bAllPeopleVisible = oMsg.getBAllVisible();
	}

	public MsgInfoData(       		
		int nClassId,
		int nMsgId,
		String strTitle,
		int nMsgTime,
		int nMsgType,
		String strMsgAuthor,
		int nAuthorId,
		boolean bNeedReadSponse,
		int nReplyCount,
		String strContent,
		ArrayList<String> oArrFileUrl,
		VoiceInfo oVoice,
		int nAuthorIconId,
		String strAuthorIconUrl,
		boolean bHadReaded,
		boolean bLocalHadReaded,
		boolean bIsSelfSend,
		boolean bAllPeopleVisible,
		int nVisibleType,
		int nMemberId,
		ArrayList<Integer> oArrVisiblePeopleIds,
		ArrayList<Integer> oArrVisiblePeopleMemberIds,
		ArrayList<String> oArrVisibleStudentOfNotJoined,
		ArrayList<String> oArrVisibleTeacherOfNotJoined
		)
	{
		m_nClassId=nClassId;
		m_nMsgId=nMsgId;
		m_strTitle=strTitle;
		m_nMsgTime=nMsgTime;
		m_nMsgType=nMsgType;
		m_strMsgAuthor=strMsgAuthor;
		m_nAuthorId=nAuthorId;
		m_bNeedReadSponse=bNeedReadSponse;
		m_nReplyCount=nReplyCount;
		m_strContent=strContent;
		m_oArrFileUrl=oArrFileUrl;
		m_oVoice=oVoice;
		m_nAuthorIconId=nAuthorIconId;
		m_strAuthorIconUrl=strAuthorIconUrl;
		m_bIsSelfSend=bIsSelfSend;
		m_bHadRead=bHadReaded;
		m_bLocalHadRead=bLocalHadReaded;
		m_bAllPeopleVisible=bAllPeopleVisible;
		m_nVisibleType = nVisibleType;
		m_arVisiblePeople=oArrVisiblePeopleIds;
		m_arVisiblePeopleMemberId=oArrVisiblePeopleMemberIds;
		m_arVisibleStudentOfNotJoined=oArrVisibleStudentOfNotJoined;
		m_arVisibleTeacherOfNotJoined=oArrVisibleTeacherOfNotJoined;
		m_nMemberId=nMemberId;
	}
	public void setSelfSendMsg()
	{
		m_bIsSelfSend=true;
	}
	public boolean IsSelfSendMsg()
	{
		return m_bIsSelfSend;
	}
	public int ClassId()
	{
		return m_nClassId;
	}
	public int MsgId()
	{
		return m_nMsgId;
	}
	public void SetMsgId(int nMsgId)
	{
		m_nMsgId=nMsgId;
	}
	public String Title()
	{
		return m_strTitle;
	}
	public int MsgTime()
	{
		return m_nMsgTime;
	}
	public void SetMsgTime(int nMsgTime)
	{
		m_nMsgTime=nMsgTime;
	}
	public int MsgTypeVal()
	{
		return m_nMsgType;
	}
	public String MsgAuthor()
	{
		return m_strMsgAuthor;
	}
	public int AuthorId()
	{
		return m_nAuthorId;
	}
	public boolean NeedReadSponse()
	{
		return m_bNeedReadSponse;
	}
	public int ReplyCnt()
	{
		return m_nReplyCount;
	}
	public String Content()
	{
		return m_strContent;
	}
	public ArrayList<String> ArrOfFileUrl()
	{
		return m_oArrFileUrl;
	}
	public VoiceInfo Voice()
	{
		return m_oVoice;
	}
	public int AuthorIconId()
	{
		return m_nAuthorIconId;
	}
	public String AuthorIconUrl()
	{
		return m_strAuthorIconUrl;
	}
	public boolean HadReaded()
	{
		return m_bHadRead;
	}
	public boolean LocalReaded()
	{
		return m_bLocalHadRead;
	}
	public int MemberId()
	{
		return m_nMemberId;
	}
	/**
	 * Maps the raw type code: 1 gives notify, 2 class discussion and 4 common discussion. Every
	 * other value, such as 0 or 3, falls through to the MSG_HOMEWORK default.
	 */
	public MsgDefine.enumMsgType GetMsgType()
	{
		MsgDefine.enumMsgType nType=MsgDefine.enumMsgType.MSG_HOMEWORK;
		switch(m_nMsgType)
		{
			case 1:nType=MsgDefine.enumMsgType.MSG_NOTIFY;break;
			case 2:nType=MsgDefine.enumMsgType.MSG_CLASS_DISCUSS;break;
			case 4:nType=MsgDefine.enumMsgType.MSG_COMMON_DISCUSS;break;
			default:break;
		}
		return nType;
	}
	/**
	 * Sets the server-side read flag. SetHadReaded below sets only the local one.
	 */
	public void SetReaded()
	{
		m_bHadRead=true;
	}
	public void SetHadReaded()
	{
		m_bLocalHadRead=true;
	}
	public boolean AllPeopleVisible()
	{
		return this.m_bAllPeopleVisible;
	}
	public int VisibleType()
	{
		return m_nVisibleType;
	}
	public ArrayList<Integer> ArrOfVisiblePeoples()
	{
		return m_arVisiblePeople;
	}
	public ArrayList<Integer> ArrOfVisiblePeopleMemberId()
	{
		return m_arVisiblePeopleMemberId;
	}
	public ArrayList<String> ArrOfVisibleStudentOfNotJoined()
	{
		return this.m_arVisibleStudentOfNotJoined;
	}
	public ArrayList<String> ArrOfVisibleTeacherOfNotJoined()
	{
		return this.m_arVisibleTeacherOfNotJoined;
	}
	
	/**
	 * Returns null for a null voice, a zero duration or an empty URL. Otherwise it writes one
	 * Voice element with Url and Dur attributes inside a Voices root. For example, Dur 12 gives
	 * Dur="12".
	 */
	public static String GenXmlFromArrOfVoiceInfo(VoiceInfo oVoice)
	{
		String strRet = null;
		if(null == oVoice || oVoice.Dur() == 0 || oVoice.VoiceUrl().isEmpty())
		{
			return strRet;
		}
		
		XmlSerializer xmlSerializerObj = Xml.newSerializer();
		StringWriter writerObj = new StringWriter();
		
		// The do/while(false) gives the catch a break target, so a serializer exception skips
		// toString and leaves the result null.
		do
		{
			try 
			{
				xmlSerializerObj.setOutput(writerObj);
				xmlSerializerObj.startDocument("UTF8", true);
				xmlSerializerObj.startTag("", STR_VOICES_TAG);
				
				{
					xmlSerializerObj.startTag("", STR_VOICE_TAG);
					xmlSerializerObj.attribute("", STR_URL_ATTRIBUTE, oVoice.VoiceUrl());
					xmlSerializerObj.attribute("", STR_DUR_ATTRIBUTE, String.valueOf(oVoice.Dur()));
					xmlSerializerObj.endTag("",STR_VOICE_TAG);
				}
				
				xmlSerializerObj.endTag("", STR_VOICES_TAG);
				xmlSerializerObj.endDocument();
			} 
			catch (Exception ex) 
			{
				break;
			}
			
			strRet = writerObj.toString();
		}while(false);
		
		return strRet;
	}
	
	/**
	 * Reads the voice back from XML written by GenXmlFromArrOfVoiceInfo. Null or empty input
	 * returns null.
	 */
	public static VoiceInfo GenVoiceInfoFromXml(String strXml)
	{
		VoiceInfo oRet = null;
		if(null == strXml || strXml.isEmpty())
		{
			return oRet;
		}
		
		do
		{
			XmlPullParser pullParser = Xml.newPullParser();
			StringReader oReader = new StringReader(strXml);
			try 
			{
				pullParser.setInput(oReader);
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					String strTagName = null;
					switch(eventType)
					{
					case XmlPullParser.START_TAG:
						strTagName = pullParser.getName();
						// Tag names match case-insensitively. If several Voice elements appear,
						// the last one wins.
						if(STR_VOICE_TAG.equalsIgnoreCase(strTagName))
						{
							String strVoiceUrl = pullParser.getAttributeValue("", STR_URL_ATTRIBUTE);
						    String strDur = pullParser.getAttributeValue("", STR_DUR_ATTRIBUTE);
						    // A missing or non-numeric Dur makes parseInt throw, and the catch
						    // then returns null, even if an earlier Voice element had parsed.
						    oRet = new VoiceInfo(strVoiceUrl, Integer.parseInt(strDur));
						}
						break;
					default:
						break;
					}
					eventType = pullParser.next();
				}
			} 
			catch (Exception e) 
			{
				oRet = null;
				break;
			}
		}while(false);
		
		return oRet;
	}
	///////////////以下为内部调用///////////////
	private ArrayList<String> GetArrOfFileFromMsgOfProto(JxTongProto.MsgInfo oMsg)
	{
		// Unlike MsgDetailData, no files gives null rather than an empty list, so callers must
		// check for null.
		ArrayList<String> oArrFileUrl=null;
		int nFileCnt=oMsg.getStrFileUrlCount();
		if(nFileCnt==0)
		{
			oArrFileUrl=null;
		}
		else
		{
			oArrFileUrl=new ArrayList<String>();
			for(int nIndex=0;nIndex<nFileCnt;nIndex++)
			{
				oArrFileUrl.add(oMsg.getStrFileUrl(nIndex));
			}
		}
		return oArrFileUrl;
	}
	private VoiceInfo GetVoiceInfoFromMsgOfProto(JxTongProto.MsgInfo oMsg)
	{
		VoiceInfo oVoiceInfo=null;
		if(oMsg.hasOAudio())
		{
			JxTongProto.AudioInfo oPbAudioInfo=oMsg.getOAudio();
			// A partly filled audio record, with URL but no duration or the reverse, is dropped
			// rather than given defaults.
			if(oPbAudioInfo.hasStrVoleUrl() && oPbAudioInfo.hasIAudioDuration())
			{
				oVoiceInfo=new VoiceInfo(oPbAudioInfo.getStrVoleUrl(), oPbAudioInfo.getIAudioDuration());
			}
		}
		return oVoiceInfo;
	}
}
