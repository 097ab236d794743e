/*
 * Holds two public String fields and no logic; both stay null until assigned.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian.model;

/**
 * 问题所属届数model
 * 
 */
public class TermModel {

	public String TermName;
	public String TermValue;
}
