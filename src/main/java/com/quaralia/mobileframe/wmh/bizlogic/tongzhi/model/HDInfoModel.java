/*
 * Plain data holder with six public String fields and no methods.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model;

public class HDInfoModel{
	public String IsRead;
	public String InfoGuid;
	public String Title;
	public String PubInWebDate;
	public String ISBM;
	public String infocontent;
}
