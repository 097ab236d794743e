/*
 * Plain data holder with eight public String fields and no methods.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model;

/**
 * 互动列表
 * */
public class HDListModel {
	public String RowGuid;
	public String Title;
	public String infocontent;
	public String Color;
	public String IsRead;
	public String ISQS;
	public String ISQD;
	public String AddTime;
}
