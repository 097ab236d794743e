/*
 * Holds one carousel image's title, tag id and bitmap; FocusImgView builds it through the
 * package-private constructor and reads title and tagid directly.
 */
package com.quaralia.mobileframe.wmh.widget.focus;

import android.graphics.Bitmap;

/**
 * 轮播中的一张图：标题、标识、图片
 */
public class FocusImgInfo {
	String title;
	String tagid;
	Bitmap bitmap;

	FocusImgInfo(String title, String tagid, Bitmap bitmap) {
		this.title = title;
		this.tagid = tagid;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
