/*
 * Plain holder of three public String fields, with no methods.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model;

public class PostUserModel {
	public String UserName;
	public String PostDate;
	public String Content;
}
