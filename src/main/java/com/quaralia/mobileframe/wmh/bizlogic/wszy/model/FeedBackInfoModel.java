/*
 * Plain data holder with five public string fields for one feedback record, without behavior.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy.model;

public class FeedBackInfoModel {
    public String FeedBackContents;
    public String FeedBackTime;
    public String FeedBackUser;
    public String FeedBackUserGuid;
    public String RowGuid;
}
