/*
 * Collects a title, body text and a set of picked files, and submits them together as a new entry
 * through a background task. The top bar's right label opens the upload picker, and the picker's
 * result replaces the file list and updates the count shown on that label. The submit button puts
 * the file list and both texts into the task parameters. refreshMain then reads the XML reply and
 * closes the screen only when both the ReturnInfo and UserArea statuses are "True".
 */
package com.quaralia.mobileframe.wmh.qpzx.lxzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.androidmobile.bizlogic.mail.model.SendAttachModel;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.view.upload.EAD_Upload_Main_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.Task_AddContactZX;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_LXZXADDView_Activity extends EpointPhoneActivity5 {

	Button bt_tj;
	EditText tv_title;
	EditText tv_content;
	/**
	 * Holds the file maps returned by the upload picker. The same list goes back to the picker as
	 * its preselection and is passed to the submit task as it stands.
	 */
	List<HashMap<String, Object>> AddNewAttchList = new ArrayList<HashMap<String, Object>>();	
    List<SendAttachModel> attachList = new ArrayList<SendAttachModel>();
	/**
	 * Request code for the upload picker; onActivityResult acts only on results carrying this
	 * code.
	 */
	final int UPLOADFILE = 1;
	int EnterFlag;
	/**
	 * Task id that the submit task reports back with, matched in refreshMain.
	 */
	final int AddContactZXTaskID = 2;
	List<HashMap<String, String>> attlist = new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_sqmyadd_activity);
		tv_title=(EditText)findViewById(R.id.tv_title);
		tv_content =(EditText)findViewById(R.id.tv_content);
		bt_tj=(Button)findViewById(R.id.bt_tj);
		getTvTopBarRight().setText("添加附件(0)");
		getTvTopBarRight().setOnClickListener(this);
		bt_tj.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		if(v==getTvTopBarRight()){			
			Intent mintent = new Intent(this, EAD_Upload_Main_Activity.class);
			// The cast is needed because putExtra expects a Serializable; the list is an ArrayList
			// of HashMaps, which serializes.
			mintent.putExtra("SelectedFiles", (Serializable) AddNewAttchList);
			startActivityForResult(mintent, UPLOADFILE);
			
		}else if(v==bt_tj){
			HashMap<String, Object> params = getTaskParams();			
			params.put("AddNewAttchList", AddNewAttchList);
			params.put("Title", tv_title.getText().toString());
			params.put("Contents", tv_content.getText().toString());
			// The reply arrives later in refreshMain under AddContactZXTaskID.
			new Task_AddContactZX(this, params, AddContactZXTaskID, true);
		}
	}
	
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		 if (taskId == AddContactZXTaskID) {
			 String bs = obj.toString();
             String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			// The status is checked on two levels: a ReturnInfo status other than "True" shows its
			// Description, otherwise the UserArea status decides between success and failure.
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {
				String UserArea = StringHelp.getXMLAtt(bs,  "UserArea");
				if(StringHelp.getXMLAtt(UserArea, "Status").equals("True")){
					ToastUtil.toastShort(this, "提交成功");
					finish();
				}else{
					ToastUtil.toastShort(this, "提交失败");
				}				
			} else {
				ToastUtil.toastShort(this,
						StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		 }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// If the picker is cancelled, the previous list and count stay as they were.
		if (requestCode == UPLOADFILE &&resultCode==RESULT_OK){
			 List<HashMap<String, Object>> temp = (List<HashMap<String, Object>>)data.getSerializableExtra("Files");
			 // The picker returns the whole selection, so the list is replaced rather than
			 // appended to.
			 AddNewAttchList.clear();
			 for( HashMap<String, Object> map : temp){
				 AddNewAttchList.add(map);
			 }			 
				int sumattch = 0;
				// With EnterFlag 3, the size of attachList is counted as well; for example, 2
				// existing plus 3 new files shows 5. In any other case only the new files count,
				// so 3 picked files shows 3, and an empty pick shows 0.
				if(EnterFlag == 3){
					sumattch+=attachList.size();
					if(AddNewAttchList.size()>0){
						sumattch += AddNewAttchList.size();
					}
				}else{
					if(AddNewAttchList.size()>0){
						sumattch += AddNewAttchList.size();
					}
				}
				getTvTopBarRight().setText("添加附件("+sumattch+")");
		 }
	}

}
