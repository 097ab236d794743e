/*
 * Public-field holder for one attachment; isBigFile is kept as a string.
 */
package com.quaralia.androidmobile.v5.webinfo.model;

/**
 * 信息的附件
 */
public class WebInfoAttachFilesModel {
	public String AttachGuid;
	public String AttFileName;
	public String isBigFile;
	public String DownLoadUrl;
}
