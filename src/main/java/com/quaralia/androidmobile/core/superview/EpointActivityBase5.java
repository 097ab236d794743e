/*
 * Receiving side of a background task: it supplies a context for dialogs and toasts and receives
 * each task's result by id.
 */
package com.quaralia.androidmobile.core.superview;

import android.content.Context;

/**
 * 任务的回调对象：任务结束后在主线程调用refreshMain
 */
public interface EpointActivityBase5 {

	Context getContext();

	void refreshMain(int taskId, Object obj);
}
