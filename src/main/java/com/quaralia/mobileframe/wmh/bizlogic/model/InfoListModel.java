/*
 * Holds one news list entry parsed from the InfoList XML, with its optional head picture.
 */
package com.quaralia.mobileframe.wmh.bizlogic.model;

/**
 * 新闻列表项
 */
public class InfoListModel {
	public String InfoID;
	public String Title;
	// 头图附件标识，头图文件以它命名
	public String HeadNewsAttachGuid;
	// 头图地址
	public String HeadNewsUrl;
}
