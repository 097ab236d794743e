/*
 * Builds a dialog with the loading_dialog style and layout and returns it without showing it.
 */
package com.quaralia.company.view.kaoqin;

import android.app.Dialog;
import android.content.Context;

import com.quaralia.mobileframe.wmh.R;

/**
 * 通用界面组件
 */
public class UIBaseComponents {

	/**
	 * 加载中对话框，由调用方显示和隐藏
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.loading_dialog);
		return dialog;
	}
}
