/*
 * Public-field holder for one information item's details, including its attachments.
 */
package com.quaralia.androidmobile.v5.webinfo.model;

import java.util.ArrayList;

/**
 * 单条信息详情
 */
public class EpointWebInfoSingleRecordModel {
	public String title;
	public String infoProperty;
	public String content;
	public String LinkUrl;
	public String infoDate;
	public String postUserName;
	/**
	 * Starts as an empty list, never null, so attachments can be added directly.
	 */
	public ArrayList<WebInfoAttachFilesModel> attachList = new ArrayList<WebInfoAttachFilesModel>();
}
