/*
 * Task base whose result for refreshMain is a three-item list: status "1" or "0", a message, and
 * the data. Subclasses call executeSuccess or executeFailure from executeInSubThread, and
 * postRefresh delivers the list on the main thread.
 */
package com.quaralia.androidmobile.v5.common;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.task.EpointTask5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Web服务任务：executeSuccess/executeFailure把[状态,消息,数据]交给refreshMain
 */
public class EpointWSTask extends EpointTask5 {

	public EpointWSTask(EpointActivityBase5 eab, Map<String, Object> params, int taskId,
			boolean showDialog) {
		super(eab, params, taskId, showDialog);
	}

	public void executeSuccess(Object data) {
		// Success always carries an empty message.
		postRefresh(result("1", "", data));
	}

	public void executeFailure(String msg) {
		// Failure carries "" as its data, and a null message becomes "".
		postRefresh(result("0", msg, ""));
	}

	private static List<Object> result(String status, String msg, Object data) {
		List<Object> list = new ArrayList<Object>();
		list.add(status);
		list.add(msg == null ? "" : msg);
		list.add(data);
		return list;
	}

	/**
	 * Can be called from the worker thread, because ToastUtil moves the toast to the main thread.
	 */
	public void toastInTaskShort(String msg) {
		ToastUtil.toastShort(eab.getContext(), msg);
	}
}
