/*
 * Holds thirteen public String fields and no logic; besides the shared fields it carries RowGuid
 * and the Is-prefixed fields, all typed String.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian.model;

/**
 * 征询信息model
 * 
 */
public class TAModel {
	public String RowGuid;
	public String Title;
	public String LMZXUser;
	public String Status;
	public String OvertureNum;
	public String Term;
	public String ZTUserGuid;
	public String ZTUserName;
	public String ZBDept;
	public String IsSP;
	public String IsYX;
	public String IsZD;
	public String IsRead;
}
