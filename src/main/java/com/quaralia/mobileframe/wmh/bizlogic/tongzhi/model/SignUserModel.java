/*
 * Plain holder of four public String fields, with no methods.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model;

public class SignUserModel {
	public String UserName;
	public String SignDate;
	public String ISCJ;
	public String BZ;
}
