/*
 * Holds one reply row; Task_GetSQMYReply parses the ReplyInfo section into a list of these.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy.model;

/**
 * 市情民意回复列表
 */
public class ReplyListModel
{
	
	/**
	 * 部门名
	 */
    public String DeptName;
    
    /**
     * 1 已打分，0 未打分
     */
    public String ISBJ;
	
	/**
	 * 回复时间
	 */
    public String ReplyTime;
	
    public String RowGuid;
	
}
