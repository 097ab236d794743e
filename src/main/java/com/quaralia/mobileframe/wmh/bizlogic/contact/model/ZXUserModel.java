/*
 * Holds one contact's profile as plain public strings, including name, phone, user GUID, nation,
 * sex, serial number, level, post and political status.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact.model;

public class ZXUserModel {

        /**
         * 级别
         */
    public String JB;

    /**
     * 名字
     */
    public String DisplayName;

    /**
     * 电话
     */
    public String Tel;

    /**
     * 用户字母guid
     */
    public String UserGuid;

    /**
     * 民族
     */
    public String Nation;

    /**
     * 职位
     */
    public String ZWH;

    /**
     * 性别
     */
    public String Sex;

    /**
     * 序号
     */
    public String SerialNum;

    /**
     * 政治面貌
     */
    public String Partisan;

}
