/*
 * Plain data holder with six public string fields for one info list entry, without behavior.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy.model;

public class OnlineGovInfoModel {
    public String InfoDate;
    public String InfoDeptName;
    public String IsAllUser;
    public String IsRead;
    public String RowGuid;
    public String Title;
}
