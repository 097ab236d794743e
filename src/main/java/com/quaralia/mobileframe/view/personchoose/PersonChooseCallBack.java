package com.quaralia.mobileframe.view.personchoose;

/**
 * 通讯录选人完成的回调
 */
public interface PersonChooseCallBack {
}
