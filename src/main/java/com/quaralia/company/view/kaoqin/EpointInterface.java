/*
 * Holds the web service endpoint URLs as constants that any class implementing or importing this
 * interface can use.
 */
package com.quaralia.company.view.kaoqin;

public interface EpointInterface
{

    //地址
    public static final  String getEpointOA_Address="http://oa.company.example/WebServiceManage/EMWebService.asmx";
    public static final String getEpointYCSQ_Address="http://oa.company.example/OAWebservice_GXH/OAWebService.asmx";



}
