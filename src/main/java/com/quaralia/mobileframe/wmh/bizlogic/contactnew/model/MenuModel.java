package com.quaralia.mobileframe.wmh.bizlogic.contactnew.model;

/**
 * One menu entry; IsChild is kept as text, "1" or "0", not a boolean.
 */
public class MenuModel {

    /**
     * 下标
     */
    public String MenuName;

    /**
     * 级别 有几个值
     */
    public String MenuValue;

    /**
     * ischild 1 有 0 无
     */
    public String IsChild;

}
