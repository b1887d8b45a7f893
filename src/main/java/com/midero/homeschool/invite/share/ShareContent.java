package com.midero.homeschool.invite.share;

/**
 * What one invite share sends: the platform's name (ShareSDK's Wechat.NAME, QQ.NAME), the title
 * and the text.
 */
public class ShareContent {

	private String platform_name;

	private String tilte;

	private String text;

	public String getPlatform_name() {
		return platform_name;
	}

	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
