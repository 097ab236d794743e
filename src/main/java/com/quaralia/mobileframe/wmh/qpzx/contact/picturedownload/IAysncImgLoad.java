/*
 * Callback that receives a downloaded image, its ID and the target view.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact.picturedownload;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IAysncImgLoad {
    public void onDownloadSucc (Bitmap bmp, String imgID, ImageView mImageView);

}
