/*
 * Builds a popup menu anchored to a view from parallel title and icon arrays and shows it straight
 * from the constructor; tapping an entry reports that entry's index to the listener.
 */
package com.quaralia.mobileframe.wmh.widget.dialog;

import android.content.Context;
import android.view.View;

import com.quaralia.mobileframe.wmh.R;

/**
 * 快捷菜单
 */
public class QuickActionDialog {

	public QuickActionDialog(Context con, View v, int[] icons,
			final String[] titles, final OnItemClickListener listener) {

		final QuickAction qa = new QuickAction(v);

		// Icons that don't match the titles one-to-one are dropped, so every entry then falls back
		// to the placeholder icon.
		if (icons != null && icons.length != titles.length) {

			icons = null;

		}


		for (int i = 0; i < titles.length; i++) {
			
			// Copied to a final local so each handler keeps its own index.
			final int mi = i;

			ActionItem ai = new ActionItem();

			ai.setTitle(titles[i]);
			if (icons != null) {

				ai.setIcon(con.getResources().getDrawable(icons[i]));
			} else {
				ai.setIcon(con.getResources().getDrawable(
						R.drawable.img_wmh_quickdialog_null_48));
			}
			ai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(mi);
					qa.show();
					qa.dismiss();

				}
			});
			qa.addActionItem(ai);

		}
		qa.show();

	}

	public QuickActionDialog(Context con, View v, final String[] titles,
			final OnItemClickListener listener) {
		this(con, v, null, titles, listener);
	}

	public interface OnItemClickListener {
		public void onClick(int index);
	}

}
