package com.quaralia.androidmobile.bizlogic.mail.model;

/**
 * 已上传的附件
 */
public class SendAttachModel {
}
