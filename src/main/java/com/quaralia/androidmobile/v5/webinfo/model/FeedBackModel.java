/*
 * Public-field holder for one reply's author, date and text, all kept as strings.
 */
package com.quaralia.androidmobile.v5.webinfo.model;

/**
 * 信息的一条回复
 */
public class FeedBackModel {
	public String FeedBackUserName;
	public String FeedBackDate;
	public String FeedBackContent;
}
