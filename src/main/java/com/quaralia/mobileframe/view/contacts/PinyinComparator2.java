/*
 * Puts contacts whose index letter is # after all others and treats every other pair as equal. A
 * stable sort therefore keeps their earlier order.
 */
package com.quaralia.mobileframe.view.contacts;

import com.quaralia.androidmobile.v5.contacts.model.ContactModel;

import java.util.Comparator;

/**
 * 再次排序：#排在字母之后，其余保持原顺序
 */
public class PinyinComparator2 implements Comparator<ContactModel> {

	@Override
	public int compare(ContactModel o1, ContactModel o2) {
		return Boolean.compare("#".equals(o1.getAlpha()), "#".equals(o2.getAlpha()));
	}
}
