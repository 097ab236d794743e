package com.quaralia.mobileframe.wmh.bizlogic.sqmy.model;

/**
 * 市情民意详细
 */
public class SQMYDetailModel{
    
    /**
     * 领导审批意见
     */
    public String LeadOpnion;

	/**
	 * Rowguid
	 */
	public String RowGuid;
    
    /**
     * 审批状态（0是未审批，1是市情，2是民意）
     */
    public String Status;
    
    /**
     * 标题
     */
    public String Title;
    
    /**
     * 在线用户名
     */
    public String ZXUserName;
    
    /**
     * 附件
     */
    public String attachfiles;
    
    /**
     * 信息内容
     */
    public String infocontent;
    
}
