/*
 * Shows images in a Gallery with a caption bar pinned to its bottom edge. On each selection it
 * stores the index in the static selectIndex, shows that image's title and sets this view's tag to
 * its tag id. The three arrays are read in parallel by index, with titles giving the count, so
 * tagids and bitmaps need at least as many entries. The constructor presets index 0 so caption and
 * tag are set before any selection, which requires at least one image.
 */
package com.quaralia.mobileframe.wmh.widget.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头图轮播：图片画廊，底部显示当前图片的标题；本视图的tag为当前图片的标识
 */
@SuppressWarnings("deprecation")
public class FocusImgView extends RelativeLayout {

	// 当前选中的图片序号，切换线程读取
	public static int selectIndex;
	/**
	 * Static, so it holds the gallery of the most recently built view.
	 */
	public static Gallery mFocusImgGallery;

	public FocusImgView(Context context, String[] titles, String[] tagids, Bitmap[] bitmaps) {
		super(context);
		final List<FocusImgInfo> infos = new ArrayList<FocusImgInfo>();
		for (int i = 0; i < titles.length; i++) {
			infos.add(new FocusImgInfo(titles[i], tagids[i], bitmaps[i]));
		}
		mFocusImgGallery = new Gallery(context);
		mFocusImgGallery.setAdapter(new FocusImgAdp(context, infos));
		addView(mFocusImgGallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final TextView title = new TextView(context);
		title.setBackgroundResource(R.color.portal_caption_bg);
		title.setTextColor(getResources().getColor(R.color.white));
		title.setPadding(10, 6, 10, 6);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(title, lp);

		mFocusImgGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The modulo maps any position back onto an image, e.g. with 3 images position 4
				// gives index 1.
				selectIndex = position % infos.size();
				title.setText(infos.get(selectIndex).title);
				setTag(infos.get(selectIndex).tagid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		selectIndex = 0;
		title.setText(infos.get(0).title);
		setTag(infos.get(0).tagid);
	}
}
