/*
 * Builds a vertical popup menu with a white background that drops below an anchor view. Each added
 * ActionItem becomes a padded TextView with its icon on the left and its own click listener. The
 * popup is focusable (last constructor argument true) and sizes itself to its content.
 */
package com.quaralia.mobileframe.wmh.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;

/**
 * 锚定在某个视图下方的快捷菜单
 */
public class QuickAction {
	private final View anchor;
	private final LinearLayout items;
	private final PopupWindow window;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		Context con = anchor.getContext();
		items = new LinearLayout(con);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundResource(R.color.white);
		window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(ActionItem item) {
		TextView tv = new TextView(anchor.getContext());
		tv.setText(item.title);
		tv.setPadding(16, 12, 16, 12);
		tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		// Nothing here closes the popup after a tap; closing takes a separate dismiss call.
		tv.setOnClickListener(item.listener);
		items.addView(tv);
	}

	public void show() {
		// Calling show while the popup is open does nothing, so repeated calls never stack popups.
		if (!window.isShowing()) {
			window.showAsDropDown(anchor);
		}
	}

	public void dismiss() {
		window.dismiss();
	}
}
