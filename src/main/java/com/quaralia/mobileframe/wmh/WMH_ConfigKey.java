/*
 * Collects shared key strings, two category numbers and a font size table as public static fields
 * that other classes read by name. The fields are not final, so a reassignment anywhere is seen by
 * every later reader.
 */
package com.quaralia.mobileframe.wmh;

public class WMH_ConfigKey {
	public static String NEWSLIST = "NEWSLIST";
	public static String NEWSDETAIL="NEWSDETAIL";
	public static String USERINFO="USERINFO";
	public static String LASTHEADNEWSXML="LASTHEADNEWSXML";
	public static String LISTVIEW_TITLENUM="LISTVIEW_TITLENUM";
	public static String CONTENTFONTSIZENAME="CONTENTFONTSIZENAME";
	
	/**
	 * Three sizes ordered from largest to smallest: 22, 19, 16.
	 */
	public static int[] fontsizes = new int[]{22,19,16};
	
	public static String CateNum_HeadNews="002";
	/**
	 * Extends CateNum_HeadNews "002" by three more digits.
	 */
	public static String CateNum_NEWS="002002";
	public static String SQMYDETAIL="SQMYDETAIL";
	
	public static String GetSQMYReplayDetail="GetSQMYReplayDetail";
	public static String GetContactZXDetail="GetContactZXDetail";
	//通讯录第一级
	public static String GRLLList = "GRLLList";
	public static String GRLLDetail = "GRLLDetail";
	/**
	 * These values differ from their field names ("ContaczwhtList", "ContacjbList"), so anything
	 * matching the key text must use the value, not the name.
	 */
	public static String ContactzwhList = "ContaczwhtList";
	public static String ContactjbList = "ContacjbList";
	public static String GetTXLMenu1 = "GetTXLMenu1";
	public static String GetTXLMenu2 = "GetTXLMenu2";
	public static String GetUserInfoByGuid = "GetUserInfoByGuid";
	//办事执行
	public static String GetTerm = "GetTerm";
	//我的事务-我的申请
	public static String GetTaList = "GetTaList";
	//我的事务-在线审批
	public static String GetOnlinegovernmentList = "GetOnlinegovernmentList";
	//我的事务-在线回复时获取数据
	public static String GetSQMYReply = "GetSQMYReply";
	
	public static String GetSQMYFKDetail = "GetSQMYFKDetail";
	//我的事务-我的申请
	public static String GetMYTaList = "GetMYTaList";
	public static String GetTaDetail = "GetTaDetail";
	
	public static String GetWYFKDetail = "GetWYFKDetail";
	public static String GetHFDetail = "GetHFDetail";
	
	//互动平台
	
	public static String GetUserHD = "GetUserHD";
	public static String GetHDPro = "GetHDPro";
	public static String GetUserHDDetail = "GetUserHDDetail";
	public static String GetHDProDetail = "GetHDProDetail";
	
	
}
