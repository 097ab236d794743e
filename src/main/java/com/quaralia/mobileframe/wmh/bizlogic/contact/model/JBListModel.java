/*
 * Holds one level option: a name and comma-joined level numbers.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact.model;

public class JBListModel {

    /**
     * 级别名称
     */
    public String JBName;

    /**
     * 级别编号 以逗号连接
     */
    public String JBValue;

}
