/*
 * Holds one activity-venue option as a display name and value pair.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact.model;

public class DQHDZModel {

    /**
     * 当前活动场所名称
     */
    public String DQHDZName;

    /**
     * 活动场所名称
     */
    public String DQHDZValue;

}
