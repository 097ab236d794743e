/*
 * Plain holder of seven public String fields with no logic; each stays null until a caller assigns
 * it.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian.model;

/**
 * 民意征集征询信息model
 *
 */
public class DFInfoModel {
	public String Title;
	public String DeptName;
	public String DeptFeed;
	public String InfoContent;
	public String Contact;
	public String OvertureNum;
	public String attachfiles;
}
