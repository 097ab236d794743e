/*
 * Data holder for one address-book entry, with a getter and setter per field.
 */
package com.quaralia.androidmobile.v5.contacts.model;

/**
 * 通讯录人员：姓名、电话、索引字母（A-Z或#）、人员guid
 */
public class ContactModel {

	private String NAME;
	private String PhoneNumber;
	/**
	 * Stays # until setAlpha is called.
	 */
	private String Alpha = "#";
	private String Userguid;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String PhoneNumber) {
		this.PhoneNumber = PhoneNumber;
	}

	public String getAlpha() {
		return Alpha;
	}

	public void setAlpha(String Alpha) {
		this.Alpha = Alpha;
	}

	public String getUserguid() {
		return Userguid;
	}

	public void setUserguid(String Userguid) {
		this.Userguid = Userguid;
	}
}
