/*
 * Starts a new worker thread from its constructor and returns results on the main thread. A
 * subclass overrides executeInSubThread and calls postRefresh with its result. postRefresh
 * dismisses the optional progress dialog and hands the result to refreshMain together with taskId.
 * hideProgress only dismisses the dialog.
 */
package com.quaralia.androidmobile.core.task;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.androidmobile.core.superview.EpointActivityBase5;

import java.util.Map;

/**
 * 后台任务：构造即启动，executeInSubThread在子线程执行，结果在主线程交给refreshMain
 */
public class EpointTask5 {

	protected final EpointActivityBase5 eab;
	protected final int taskId;
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ProgressDialog dialog;

	public EpointTask5(EpointActivityBase5 eab, Map<String, Object> params, int taskId) {
		this(eab, params, taskId, false);
	}

	protected EpointTask5(EpointActivityBase5 eab, final Map<String, Object> params, int taskId,
			boolean showDialog) {
		this.eab = eab;
		this.taskId = taskId;
		// The dialog is indeterminate and not cancelable, so it stays until postRefresh or
		// hideProgress; with showDialog set, the task must be built on the main thread.
		dialog = showDialog ? ProgressDialog.show(eab.getContext(), null, "正在加载...", true, false)
				: null;
		// The thread starts inside this constructor, so fields a subclass sets in its own
		// constructor may not be set yet when executeInSubThread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the override returns without postRefresh or hideProgress, refreshMain is not
				// called and any dialog stays shown.
				executeInSubThread(params);
			}
		}).start();
	}

	/**
	 * 子线程中执行，子类覆写
	 */
	public void executeInSubThread(Map<String, Object> params) {
	}

	/**
	 * 把结果原样交给refreshMain（主线程），并关闭进度框
	 */
	public void postRefresh(final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				hideDialog();
				eab.refreshMain(taskId, obj);
			}
		});
	}

	public void hideProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				hideDialog();
			}
		});
	}

	private void hideDialog() {
		// The isShowing check lets postRefresh and hideProgress both run without dismissing twice.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
