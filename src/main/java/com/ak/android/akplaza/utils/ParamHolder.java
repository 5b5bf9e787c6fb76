/*
 * Mutable holder for seven text values, each read and written through its own getter and setter; a
 * value is null until set, and nothing checks or converts it.
 */
package com.ak.android.akplaza.utils;

public class ParamHolder {

	private String title;
	private String mode;
	private String date;

	private String labelCode;

	private String link;

	private String content;

	private String msgTag;
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getLabelCode()
	{
		return labelCode;
	}
	public String getLink()
	{
		return link;
	}
	public String getMode()
	{
		return mode;
	}
	public String getMsgTag()
	{
		return msgTag;
	}
	public void setLabelCode(String labelCode)
	{
		this.labelCode = labelCode;
	}
	public void setLink(String link)
	{
		this.link = link;
	}
	public void setMode(String mode)
	{
		this.mode = mode;
	}
	public void setMsgTag(String msgTag)
	{
		this.msgTag = msgTag;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getTitle()
	{
		return title;
	}
	/**
	 * Accepts a value and keeps nothing; ignoreImgUrl below does the same, so neither value can be
	 * read back.
	 */
	public void ignoreOpened(String opened)
	{

	}
	public void ignoreImgUrl(String imgUrl)
	{

	}
}
