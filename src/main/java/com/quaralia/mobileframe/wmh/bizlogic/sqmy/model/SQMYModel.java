package com.quaralia.mobileframe.wmh.bizlogic.sqmy.model;

/**
 * 市情民意
 */
public class SQMYModel
{
    
    /**
     * 办理单位
     */
    public String BLDW;
    
    /**
     * 处理结果
     */
    public String CLJG;
    
    /**
     * 是否阅读
     */
    public String IsRead;
    
    /**
     * 鉴别结果
     */
    public String JBJG;
    
    /**
     * 部领导批示
     */
    public String LDPS;
    
    /**
     * 提交时间
     */
    public String RegDate;
	
	/**
	 * 信息Guid
	 */
    public String RowGuid;
    
    /**
     * 市情民意审批信息 0未审批，1市情，2民意，3拒收
     */
    public String Status;
    
    /**
     * 信息标题
     */
    public String Title;
	
	/**
	 * 登入人员姓名
	 */
    public String ZXUserName;
    
}
