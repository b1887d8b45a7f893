/*
 * Holds a voice clip's URL and duration, set once in the constructor. The fixed serialVersionUID
 * keeps serialized copies readable while the fields stay the same.
 */
package com.midero.homeschool.AccountCenter;

import java.io.Serializable;

public class VoiceInfo implements Serializable
{
	public VoiceInfo(String strVoiceUrl, int nDurOfVoice)
	{
		m_strVoiceUrl = strVoiceUrl;
		m_nDurOfVoice = nDurOfVoice;
	}

	public String VoiceUrl()
	{
		return m_strVoiceUrl;
	}
	public int Dur()
	{
		return m_nDurOfVoice;
	}

	private String m_strVoiceUrl;
	private int m_nDurOfVoice;
	private static final long serialVersionUID = 8685167347149887809L;
}
