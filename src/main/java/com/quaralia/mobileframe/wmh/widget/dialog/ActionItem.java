/*
 * Carries one quick-menu entry's title, icon and click listener; QuickAction reads these
 * package-private fields when it builds the entry's view.
 */
package com.quaralia.mobileframe.wmh.widget.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 快捷菜单的一项：标题、图标、点击事件
 */
public class ActionItem {
	String title;
	Drawable icon;
	View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
