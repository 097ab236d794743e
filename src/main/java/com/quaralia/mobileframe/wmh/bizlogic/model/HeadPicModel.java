/*
 * Pairs a decoded head picture with the attach guid it was saved under.
 */
package com.quaralia.mobileframe.wmh.bizlogic.model;

import android.graphics.Bitmap;

/**
 * 头图：附件标识与图片
 */
public class HeadPicModel {
	public String AttID;
	public Bitmap bitmap;
}
