package com.quaralia.mobileframe.wmh.bizlogic.sqmy.model;

/**
 * 市情民意反馈信息显示
 */
public class SQMYFeedBackInfoModel
{
	
	/**
	 * 反馈内容
	 */
    public String FeedBackContent;
	
	/**
	 * 反馈时间
	 */
    public String FeedBackTime;
    
    /**
     * 反馈人
     */
    public String FeedBackUser;
    
    /**
     * 标题
     */
    public String Title;
	
}
