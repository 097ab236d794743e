/*
 * Plain holder of sixteen public String fields and no methods; flag-like fields such as
 * ISShowFirstAdd are typed String rather than boolean.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian.model;

/**
 * 征询问答详细信息实体
 * 
 */
public class TAInfoModel {
	public String Title;
	public String LMZXUser;
	public String Status;
	public String OvertureNum;
	public String Term;
	public String ZTUserGuid;
	public String ZTUserName;
	public String ZBDept;
	public String InfoContent;
	public String FirstDeptFeed;
	public String FirstZXFeed;
	public String SecondDeptFeed;
	public String SecondZXFeed;
	public String ISShowFirstAdd; // 是否展示第一批问题回答
	public String ISShowSecondAdd; // 是否展示第二批问题回答
	public String attachfiles;
}
