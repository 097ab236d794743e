/*
 * Plain data holder for one attendance record: where and when, both as text.
 */
package com.quaralia.company.view.kaoqin;

public class Model_KaoQinRecord
{
    public String AttendLocation;
    public String AttendTime;
}
