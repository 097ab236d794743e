package com.quaralia.mobileframe.wmh.bizlogic.contactnew.model;

/**
 * Contact row parsed from the ZXUserList content by the search and submenu tasks; IS_Distinguished
 * stays text, so compare it with "1".equals rather than parsing.
 */
public class ZXUserNewModel {

    /**
     * 是否是重点联系人 0 否 1 是
     */
    public String IS_Distinguished;

    /**
     * 序号
     */
    public String SerialNum;

    /**
     * 用户姓名
     */
    public String DisplayName;

    /**
     * 用户拼音
     */
    public String UserName_PY;

    /**
     * 电话主键
     */
    public String UserGuid;

    /**
     * 电话
     */
    public String Tel;

    /**
     * 民族
     */
    public String Nation;

    /**
     * 性别
     */
    public String Sex;

    /**
     * 政治面貌
     */
    public String Partisan;

    /**
     * 单位职务
     */
    public String CompanyPosition;

    /**
     * 行政级别
     */
    public String JB;

    /**
     * 政协职务
     */
    public String ZWH;

    /**
     * 政协职位
     */
    public String ZXPosition;

    /**
     * 单位
     */
    public String Company;

    /**
     * 所在单位 某部门
     */
    public String SupervisionUnit;

}
