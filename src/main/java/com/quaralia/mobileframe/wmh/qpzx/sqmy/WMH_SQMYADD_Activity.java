/*
 * Compose screen for an entry with a title, a body and attachments, which the user can submit,
 * save as a draft or delete. On start it loads existing text. If the intent carries a RowGuid it
 * uses Task_GetCGSQMY and shows the delete button; otherwise it uses Task_GetCGSQMYDetail. Both
 * loads answer under getSCSQMYInfoTaskID and fill the same two fields. Attachments are picked in
 * EAD_Upload_Main_Activity and kept in AddNewAttchList, which only the submit task sends. The back
 * key, or the top-bar back with text present, asks whether to save a draft; refreshMain handles
 * every task result and closes the screen after a successful submit, save or delete.
 */
package com.quaralia.mobileframe.wmh.qpzx.sqmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.androidmobile.bizlogic.mail.model.SendAttachModel;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.view.upload.EAD_Upload_Main_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_AddSQMYInfo;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_DeleteSQMY;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetCGSQMY;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetCGSQMYDetail;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_SaveSQMYInfo;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_SQMYADD_Activity extends EpointPhoneActivity5 {
	EditText tv_title, tv_content;
	Button bt_sc, bt_tj;

	/**
	 * Replaced wholesale by the upload screen's result. It is also handed to that screen as the
	 * preselected files, so earlier picks carry over.
	 */
	List<HashMap<String, Object>> AddNewAttchList = new ArrayList<HashMap<String, Object>>();// 新增的附件
	/**
	 * Counted into the attachment badge only when EnterFlag equals 3.
	 */
	List<SendAttachModel> attachList = new ArrayList<SendAttachModel>();// 从草稿箱中取出来的附件

	/** 从草稿箱过来标识 */
	int EnterFlag;
	/**
	 * Request code for the upload screen, checked in onActivityResult. The four ids below are the
	 * task ids refreshMain dispatches on, and they must stay distinct; the two load tasks share
	 * getSCSQMYInfoTaskID on purpose.
	 */
	final int UPLOADFILE = 0x01;
	final int AddSQMYInfoTaskID = 0x02;// 新增社情民意taskid
	final int SAVESQMYInfoTaskID = 0x03;// 保存社情民意taskid
	final int getSCSQMYInfoTaskID = 0x04;// 当前草稿箱中社情民意taskid
	final int DeleteInfoTaskID = 0x05;// 删除社情民意taskid

	List<HashMap<String, String>> attlist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_sqmyadd_activity);
		setTopbarTitle("社情民意撰写");
		tv_title = (EditText) findViewById(R.id.tv_title);
		tv_content = (EditText) findViewById(R.id.tv_content);
		bt_sc = (Button) findViewById(R.id.bt_sc);
		bt_tj = (Button) findViewById(R.id.bt_tj);

		getTvTopBarRight().setText("添加附件(0)");
		getTvTopBarRight().setOnClickListener(this);
		bt_tj.setOnClickListener(this);
		bt_sc.setOnClickListener(this);
		// getExtras() returns null when the screen starts with no extras. The resulting exception
		// lands in the catch, which falls back to loading the current draft, the same as the
		// no-RowGuid branch.
		try {
			if (getIntent().getExtras().containsKey("RowGuid")) {
				GetCGSQMY();
				bt_sc.setVisibility(View.VISIBLE);
			} else {
				getCGTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
			getCGTask();
		}
	}

	@Override
	public void onClick(View v) {
		// 添加附件
		if (v == getTvTopBarRight()) {
			// Passing the current list lets the upload screen show what was already chosen; its
			// reply is handled under UPLOADFILE.
			Intent mintent = new Intent(WMH_SQMYADD_Activity.this, EAD_Upload_Main_Activity.class);
			mintent.putExtra("SelectedFiles", (Serializable) AddNewAttchList);
			startActivityForResult(mintent, UPLOADFILE);
		} else if (v == getIvTopBarBack()) {
			// The draft prompt appears only if the title or body holds text. When it appears, the
			// return skips super.onClick for this click; when both fields are empty, control falls
			// through to super.onClick.
			if (!tv_title.getText().toString().equals("") || !tv_content.getText().toString().equals("")) {
				save();
				return;
			}
		} else if (v == bt_tj) {
			// Submit is the only request that carries the attachment list along with the title and
			// body; its result is handled under AddSQMYInfoTaskID.
			Map<String, Object> params = getTaskParams();
			params.put("AddNewAttchList", AddNewAttchList);
			params.put("Title", tv_title.getText().toString());
			params.put("Contents", tv_content.getText().toString());
			new Task_AddSQMYInfo(this, params, AddSQMYInfoTaskID, true);
		} else if (v == bt_sc) {
			Map<String, Object> params = getTaskParams();
			// This branch is reachable only after onCreate's RowGuid branch made bt_sc visible, so
			// the extra is present here.
			params.put("RowGuid", getIntent().getExtras().get("RowGuid").toString());
			new Task_DeleteSQMY(this, params, DeleteInfoTaskID, true);
		}
		super.onClick(v);
	}

	/**
	 * 保存为草稿
	 */
	public void save() {
		// Choosing OK starts saveTask and keeps the screen open until the save result arrives.
		// Choosing Cancel finishes the screen without saving.
		AlertDialog.Builder builder = new AlertDialog.Builder(WMH_SQMYADD_Activity.this);
		builder.setMessage("保存为草稿吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveTask();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.create().show();

	}

	public void saveTask() {
		Map<String, Object> params = getTaskParams();
		params.put("Title", tv_title.getText().toString());
		params.put("Contents", tv_content.getText().toString());
		// Only the title and body go into a draft; attachments picked on this screen are not sent.
		new Task_SaveSQMYInfo(this, params, SAVESQMYInfoTaskID, true);
	}

	/**
	 * 得到草稿箱的信息
	 */
	public void getCGTask() {
		Map<String, Object> params = getTaskParams();
		// No RowGuid is added here. The reply shares getSCSQMYInfoTaskID with GetCGSQMY and fills
		// the same fields.
		new Task_GetCGSQMYDetail(this, params, getSCSQMYInfoTaskID, true);
	}

	/**
	 * 获取草稿
	 */
	public void GetCGSQMY() {
		Map<String, Object> params = getTaskParams();
		// Called only after onCreate's containsKey check succeeded, so the RowGuid extra exists.
		params.put("RowGuid", getIntent().getExtras().get("RowGuid").toString());
		new Task_GetCGSQMY(this, params, getSCSQMYInfoTaskID, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == AddSQMYInfoTaskID) {
			String bs = obj.toString();
			// Success needs two checks: ReturnInfo Status for the call and UserArea Status for the
			// operation, both compared case-sensitively with "True". For example, ReturnInfo True
			// with UserArea False shows a failure toast and keeps the screen open, while a
			// ReturnInfo that is not True shows the server's Description instead.
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {// 接口调用成功后的状态
				if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "UserArea"), "Status").equals("True")) {// 操作成功，关闭该界面
					ToastUtil.toastShort(this, "提交成功");
					finish();
				} else {// 操作失败，停留在该界面
					ToastUtil.toastShort(this, "提交失败");
				}
			} else {// 接口调用失败后的状态，停留在该界面
				ToastUtil.toastShort(this, StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		} else if (taskId == SAVESQMYInfoTaskID) {
			String bs = obj.toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {// 接口调用成功后的状态
				if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "UserArea"), "Status").equals("True")) {// 操作成功，关闭该界面
					ToastUtil.toastShort(this, "保存成功");
					finish();
				} else {// 操作失败，停留在该界面
					ToastUtil.toastShort(this, "保存失败");
				}
			} else {// 接口调用失败后的状态，停留在该界面
				ToastUtil.toastShort(this, StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		} else if (taskId == getSCSQMYInfoTaskID) {
			if (checkTaskMsg(obj)) {
				// The CDATA markers are stripped so that getXMLAtt can read the Title and
				// infocontent tags wrapped inside them.
				String bs = getTaskData(obj).toString().replace("<![CDATA[", "").replace("]]>", "");
				tv_title.setText(StringHelp.getXMLAtt(bs, "Title"));
				tv_content.setText(StringHelp.getXMLAtt(bs, "infocontent"));
			}
		} else if (taskId == DeleteInfoTaskID) {
			String bs = obj.toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {// 接口调用成功后的状态
				if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "UserArea"), "Status").equals("True")) {// 操作成功，关闭该界面
					ToastUtil.toastShort(this, "删除成功");
					finish();
				} else {// 操作失败，停留在该界面
					ToastUtil.toastShort(this, "删除失败");
				}
			} else {// 接口调用失败后的状态，停留在该界面
				ToastUtil.toastShort(this, StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		}
	}

	/** 统一处理附件回调 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 传入的requestCode的值和识别码的值相同
		if (requestCode == UPLOADFILE) {
			// 处理返回的data,获取选择的文件对象
			if (resultCode == Activity.RESULT_OK) {
				List<HashMap<String, Object>> temp = (List<HashMap<String, Object>>) data
						.getSerializableExtra("Files");
				// The list is cleared and refilled from the returned Files, so a new pick replaces
				// the old list rather than adding to it.
				AddNewAttchList.clear();
				for (HashMap<String, Object> map : temp) {
					AddNewAttchList.add(map);
				}
				// For example, picking 2 files shows 添加附件(2). When EnterFlag is 3, the draft
				// attachments in attachList are added too, so 1 draft file plus 2 new files shows
				// 3.
				int sumattch = 0;
				if (EnterFlag == 3) {// 如果是草稿箱进入
					sumattch += attachList.size();
					if (AddNewAttchList.size() > 0) {
						sumattch += AddNewAttchList.size();
					}
				} else {
					if (AddNewAttchList.size() > 0) {
						sumattch += AddNewAttchList.size();
					}
				}
				getTvTopBarRight().setText("添加附件(" + sumattch + ")");// 设置附件个数
			}
		}
	}

	// 点击返回按钮时触发此方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Unlike the top-bar back, the hardware back key opens the draft prompt even when both
			// fields are empty; super.onKeyDown is not called for any key.
			case KeyEvent.KEYCODE_BACK:
				save();
		}
		return false;
	}
}
