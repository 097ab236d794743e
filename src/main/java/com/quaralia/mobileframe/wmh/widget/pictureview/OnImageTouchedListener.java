/*
 * Single no-argument callback for listeners notified of an image touch.
 */
package com.quaralia.mobileframe.wmh.widget.pictureview;

/**
 * Image单击事件
 */
public  interface  OnImageTouchedListener
{
  abstract void onImageTouched();
  
}
