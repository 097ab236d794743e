/*
 * Holds two public String fields and no logic; both stay null until assigned.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian.model;

/**
 * 征集种类Model
 *
 */
public class ItemModel {

	public String ItemText;
	public String ItemValue;
}
