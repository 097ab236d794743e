/*
 * Reacts to the boot-completed broadcast. When AndroidPushType is "1" and a loginid is stored, it
 * schedules the MQTT push service through EAD_Main_Service.startMqttService; otherwise it only
 * logs.
 */
package com.quaralia.mobileframe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;

/**
 * 开机启动Mqtt推送服务
 * 
 */
public class EAD_Boot_Broadcast extends BroadcastReceiver{
	
	public void onReceive(Context context, Intent intent) {
		
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			if(DBFrameUtil.getConfigValue("AndroidPushType").equals("1"))//推送类型为1时开机启动
			{
				//有登录用户时才启动Mqtt服务
				if(!DBFrameUtil.getConfigValue("loginid").equals(""))
				{
					EAD_Main_Service.startMqttService(context);
				}
				else
				{
					Log.i(getClass().getName(), "没有登录用户，监控线程停止启动！");
				}
			}
		}
		
	}

}
