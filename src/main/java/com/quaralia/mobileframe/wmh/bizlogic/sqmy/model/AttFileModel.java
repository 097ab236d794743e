package com.quaralia.mobileframe.wmh.bizlogic.sqmy.model;

/**
 * 市情民意附件
 */
public class AttFileModel
{
	
	/**
	 * 附件文件名
	 */
    public String AttFileName;
    
    /**
     * 附件guid
     */
    public String AttachGuid;
	
}
