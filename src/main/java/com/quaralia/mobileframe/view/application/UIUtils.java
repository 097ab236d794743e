/*
 * Shows a one-field text prompt and passes the entered text to a caller-supplied callback when the
 * confirm button is pressed.
 */
package com.quaralia.mobileframe.view.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quaralia.mobileframe.wmh.R;

public class UIUtils {

	public interface IEpointInputDialog {
		void submit(String text);
	}

	/**
	 * 输入框对话框：点按钮时把输入的文字交给回调
	 */
	public static void showInputDialog(Context context, String title, String buttonText,
			final IEpointInputDialog callback) {
		// Inflated without a parent because the dialog attaches the view itself; the layout must
		// contain an EditText with id etInput.
		View layout = LayoutInflater.from(context).inflate(R.layout.ead_common_inputdialog, null);
		final EditText input = (EditText) layout.findViewById(R.id.etInput);
		new AlertDialog.Builder(context).setTitle(title).setView(layout)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is passed exactly as typed and may be empty; the cancel button
						// never calls back.
						callback.submit(input.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
