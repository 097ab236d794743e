/*
 * Turns a raw web-service reply into a two-item list: a Boolean success flag, then a message taken
 * from Status and Description inside the ReturnInfo element.
 */
package com.quaralia.androidmobile.bizlogic.common;

import com.quaralia.androidmobile.core.string.StringHelp;

import java.util.ArrayList;
import java.util.List;

public class EpointBizTools {

	/**
	 * 检查Web服务返回：[Boolean 是否成功, String 失败信息]
	 */
	public static List<Object> validateXMLWS(String bs) {
		List<Object> list = new ArrayList<Object>();
		if (bs == null) {
			list.add(false);
			list.add("网络连接失败，请稍后再试");
			return list;
		}
		String returnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
		// A missing ReturnInfo or Status yields "", so the compare is false and the reply counts
		// as failed instead of throwing.
		boolean ok = StringHelp.getXMLAtt(returnInfo, "Status").equalsIgnoreCase("True");
		list.add(ok);
		list.add(ok ? "" : StringHelp.getXMLAtt(returnInfo, "Description"));
		return list;
	}
}
