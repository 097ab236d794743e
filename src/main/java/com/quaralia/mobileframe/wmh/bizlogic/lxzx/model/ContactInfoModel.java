/*
 * Plain holder for one entry: its row guid, title and submit time.
 */
package com.quaralia.mobileframe.wmh.bizlogic.lxzx.model;

/**
 * 我的留言列表的一条
 */
public class ContactInfoModel {
	public String RowGuid;
	public String Title;
	public String SubmitTime;
}
