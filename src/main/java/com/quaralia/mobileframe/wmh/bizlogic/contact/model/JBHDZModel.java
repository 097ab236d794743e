/*
 * Holds one activity-venue option: a display name and its code.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact.model;

public class JBHDZModel {

    /**
     * 活动场所
     */
    public String JBHDZName;

    /**
     * 活动场所编码
     */
    public String JBHDZValue;

}
