/*
 * Plain field holder for one attachment's AttachGuid, AttFileName, AttFileURL and isbigfile
 * values.
 */
package com.quaralia.mobileframe.wmh.bizlogic.attachfile;

public class SingleFileModel {

	public String AttachGuid;
	public String AttFileName;
	public String AttFileURL;
	public String isbigfile;

}
