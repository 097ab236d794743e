/*
 * Orders contacts by the string value of their index letter using String.compareTo, which is a
 * case-sensitive lexicographic order.
 */
package com.quaralia.mobileframe.view.contacts;

import com.quaralia.androidmobile.v5.contacts.model.ContactModel;

import java.util.Comparator;

/**
 * 按索引字母排序
 */
public class PinyinComparator implements Comparator<ContactModel> {

	@Override
	public int compare(ContactModel o1, ContactModel o2) {
		return o1.getAlpha().compareTo(o2.getAlpha());
	}
}
