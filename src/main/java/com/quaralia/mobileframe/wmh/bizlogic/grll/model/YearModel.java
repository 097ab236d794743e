/*
 * Holds a single year value as text in a public field.
 */
package com.quaralia.mobileframe.wmh.bizlogic.grll.model;

public class YearModel {
	public String Year;
}
