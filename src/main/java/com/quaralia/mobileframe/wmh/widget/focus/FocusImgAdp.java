/*
 * Feeds bitmaps to a Gallery in an endless loop: the reported count is Integer.MAX_VALUE and every
 * position is wrapped back into the list with a modulo.
 */
package com.quaralia.mobileframe.wmh.widget.focus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FocusImgAdp extends BaseAdapter {

	List<FocusImgInfo> focusImgInfos = new ArrayList<FocusImgInfo>();

	Context context;

	public FocusImgAdp(Context context, List<FocusImgInfo> focusImgInfos) {
		this.focusImgInfos = focusImgInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;

	}

	@Override
	public Object getItem(int pos) {
		// Returns the wrapped index, not the info object. The list must be non-empty, since a size
		// of zero makes the modulo throw.
		return pos % focusImgInfos.size();
	}

	@Override
	public long getItemId(int pos) {
		return pos % focusImgInfos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With three images, position 7 maps to 7 % 3 = 1, the second image.
		FocusImgInfo focusimgInfo = focusImgInfos.get(position
				% focusImgInfos.size());

		ImageView mImageView = (ImageView) convertView;
		// Reuses the recycled view when one is given; otherwise creates a new one.
		if (mImageView == null) {
			mImageView = new ImageView(context);
		}
		mImageView.setAdjustViewBounds(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(new Gallery.LayoutParams(params));
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setImageBitmap(focusimgInfo.getBitmap());
		return mImageView;

	}
}
