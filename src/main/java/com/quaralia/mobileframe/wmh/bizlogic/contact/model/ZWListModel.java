/*
 * Holds one post option: a name and comma-joined post numbers.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact.model;

public class ZWListModel {

    /**
     * 职务名称
     */
    public String ZWName;

    /**
     * 职务编号 以逗号连接
     */
    public String ZWValue;

}
