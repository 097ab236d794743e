/*
 * Element type that WebInfo_GetView_Task asks XMLUtil.DomAnalysisCommon to build from the InfoList
 * reply section.
 */
package com.quaralia.mobileframe.wmh.bizlogic.webinfo;

public class InfoListModel {
	public String InfoGuid;
	public String txtTitle;
	public String PostDate;
	public String PostUserName;
	public String Content;
	public String IsRead;
	public String FeedBackCount;
	public String HasAttach;
	public String InfoProperty;
	public String ImageUrl;
}
