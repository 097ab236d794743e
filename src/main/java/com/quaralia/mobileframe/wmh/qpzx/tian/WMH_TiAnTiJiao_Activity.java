/*
 * Lets the user write a four-part text entry, attach files, and then submit it, save it as a draft
 * or delete it. Every server call goes through a task object, and each reply comes back to
 * refreshMain keyed by task id. On creation the form is filled from a draft: by RowGuid when the
 * intent carries one, which also shows the delete button, and otherwise from the default draft
 * fetch. Attachments are picked in EAD_Upload_Main_Activity and held in AddNewAttchList until
 * submit. Leaving with text typed goes through a save-as-draft prompt whose buttons either save or
 * discard.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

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
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_AddTaInfo;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_DeleteTiAn;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetCGTa;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetCGTaDetiel;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_SaveTaInfo;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_TiAnTiJiao_Activity extends EpointPhoneActivity5 {

	EditText title, et_njwt, et_fx, et_jy;
	Button bt_tj, bt_sc;
	/**
	 * Compared with 3 in onActivityResult to decide whether attachList is added to the attachment
	 * total.
	 */
	int EnterFlag;

	/**
	 * Attachment maps returned by the upload screen; they are handed back to it as the current
	 * selection and sent whole with a submit.
	 */
	List<HashMap<String, Object>> AddNewAttchList=new ArrayList<HashMap<String,Object>>();
	List<SendAttachModel> attachList = new ArrayList<SendAttachModel>();

	/**
	 * UPLOADFILE is the request code for the upload screen; the other four ids tag task replies so
	 * refreshMain can tell them apart. Both draft fetches share getSCTAInfoTaskID, so one callback
	 * fills the form either way.
	 */
	final int UPLOADFILE = 1;
	final int AddTAInfoTaskID = 2;
	final int SAVETAInfoTaskID = 3;
	final int getSCTAInfoTaskID = 4;
	final int DeleteInfoTaskID = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tiantijiao_activity);
		setTopbarTitle("撰写提案");
		title = (EditText) findViewById(R.id.title);
		et_njwt = (EditText) findViewById(R.id.et_njwt);
		et_fx = (EditText) findViewById(R.id.et_fx);
		et_jy = (EditText) findViewById(R.id.et_jy);
		bt_tj = (Button) findViewById(R.id.bt_tj);
		bt_sc = (Button) findViewById(R.id.bt_sc);

		// The top-bar right text doubles as the attachment button; its count is rewritten after
		// each upload result.
		getTvTopBarRight().setText("添加附件(0)");
		getTvTopBarRight().setOnClickListener(this);
		bt_tj.setOnClickListener(this);

		bt_sc.setOnClickListener(this);

		// 判断草稿或者提交后编辑的修改页面
		try {
			// getExtras() returns null when the activity is started without extras; the resulting
			// exception is caught below and the default draft fetch runs instead, so the form
			// still loads.
			if (getIntent().getExtras().containsKey("RowGuid")) {
				// 获取从我的提案列表中返回草稿信息接口
				getCGMyListTask();
				// Delete is offered only for an entry opened by RowGuid, which bt_sc's handler
				// reads again.
				bt_sc.setVisibility(View.VISIBLE);
			} else {
				// 获取草稿信息接口
				getCGTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 获取草稿信息接口
			getCGTask();
		}

	}

	@Override
	public void onClick(View v) {

		if (v == getIvTopBarBack()) {
			// With all four fields empty nothing is pending, so control falls through to
			// super.onClick. Otherwise the draft prompt is shown, and the return skips
			// super.onClick while the dialog decides.
			if (title.getText().toString().equals("")
					&& et_njwt.getText().toString().equals("")
					&& et_fx.getText().toString().equals("")
					&& et_jy.getText().toString().equals("")) {

			} else {
				save();
				return;
			}

		} else if (v == getTvTopBarRight()) {
			Intent mintent = new Intent(this, EAD_Upload_Main_Activity.class);
			mintent.putExtra("SelectedFiles", (Serializable)AddNewAttchList);
			startActivityForResult(mintent, UPLOADFILE);
		} else if (v == bt_tj) {
			// Fields are checked in form order and only the first empty one is reported; the test
			// is for an exactly empty string, so text made only of spaces passes.
			if (title.getText().toString().equals("")) {
				ToastUtil.toastShort(this, "请输入标题！");
				return;
			} else if (et_njwt.getText().toString().equals("")) {
				ToastUtil.toastShort(this, "请输入背景和问题！");
				return;
			} else if (et_fx.getText().toString().equals("")) {
				ToastUtil.toastShort(this, "请输入分析！");
				return;
			} else if (et_jy.getText().toString().equals("")) {
				ToastUtil.toastShort(this, "请输入建议！");
				return;
			}
			
			HashMap<String, Object> params = getTaskParams();
			params.put("AddNewAttchList", AddNewAttchList);
			params.put("Title", title.getText().toString());
			params.put("Background", et_njwt.getText().toString());
			params.put("Contents", et_fx.getText().toString());
			params.put("Suggestions", et_jy.getText().toString());

			// The result arrives in refreshMain under AddTAInfoTaskID, and the screen closes only
			// when both status levels succeed.
			new Task_AddTaInfo(this, params, AddTAInfoTaskID, true);
		} else if (v == bt_sc) {
			HashMap<String, Object> params = getTaskParams();
			// Only reachable when bt_sc is visible, which onCreate arranges only after finding
			// RowGuid, so the extra exists here.
			params.put("RowGuid",
					getIntent().getExtras().get("RowGuid").toString());
			new Task_DeleteTiAn(this, params, DeleteInfoTaskID, true);
		}

		super.onClick(v);
	}

	public void save() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("保存为草稿吗?");

		builder.setTitle("提示");

		// OK starts the draft save; the screen then closes from refreshMain only if the save
		// succeeds.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						saveTask();
						arg0.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel closes the screen without saving what was typed.
						finish();
					}
				});
		builder.create().show();
	}

	// 保存草稿
	public void saveTask() {
		// Unlike a submit, the draft carries only the four text fields.
		HashMap<String, Object> params = getTaskParams();
		params.put("Title", title.getText().toString());
		params.put("Background", et_njwt.getText().toString());
		params.put("Contents", et_fx.getText().toString());
		params.put("Suggestions", et_jy.getText().toString());
		new Task_SaveTaInfo(this, params, SAVETAInfoTaskID, true);
	}

	// 获取草稿
	public void getCGTask() {
		HashMap<String, Object> params = getTaskParams();
		new Task_GetCGTaDetiel(this, params, getSCTAInfoTaskID, true);
	}

	// 获取草稿（提案列表中编辑）
	public void getCGMyListTask() {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid",
				getIntent().getExtras().get("RowGuid").toString());
		new Task_GetCGTa(this, params, getSCTAInfoTaskID, true);
	}

	List<HashMap<String, String>> attlist = new ArrayList<HashMap<String, String>>();

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);

		// Add, save and delete replies share one shape: ReturnInfo Status must be "True", and then
		// UserArea Status decides success. A ReturnInfo failure shows the server's Description
		// instead.
		if (taskId == AddTAInfoTaskID) {
			// 添加提案信息回调
			String bs = obj.toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {
				String UserArea = StringHelp.getXMLAtt(bs, "UserArea");
				if (StringHelp.getXMLAtt(UserArea, "Status").equals("True")) {
					ToastUtil.toastShort(this, "提交成功");
					finish();
				} else {
					ToastUtil.toastShort(this, "提交失败");
				}
			} else {
				ToastUtil.toastShort(this,
						StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		} else if (taskId == SAVETAInfoTaskID) {
			// 保存草稿回调
			String bs = obj.toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {
				String UserArea = StringHelp.getXMLAtt(bs, "UserArea");
				if (StringHelp.getXMLAtt(UserArea, "Status").equals("True")) {
					ToastUtil.toastShort(this, "保存成功");
					finish();
				} else {
					ToastUtil.toastShort(this, "保存失败");
				}
			} else {
				ToastUtil.toastShort(this,
						StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		} else if (taskId == getSCTAInfoTaskID) {
			// 获取草稿数据回调
			if (checkTaskMsg(obj)) {
				String bs = getTaskData(obj).toString();
				// CDATA markers are stripped first so getXMLAtt returns the bare text and the
				// fields don't show the wrappers.
				bs = bs.replace("<![CDATA[", "").replace("]]>", "");
				title.setText(StringHelp.getXMLAtt(bs, "Title"));
				et_njwt.setText(StringHelp.getXMLAtt(bs, "Background"));

				et_fx.setText(StringHelp.getXMLAtt(bs, "Contents"));
				et_jy.setText(StringHelp.getXMLAtt(bs, "Suggestions"));
			}
		} else if (taskId == DeleteInfoTaskID) {
			// 删除草稿回调
			String bs = obj.toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True")) {
				String UserArea = StringHelp.getXMLAtt(bs, "UserArea");
				if (StringHelp.getXMLAtt(UserArea, "Status").equals("True")) {
					ToastUtil.toastShort(this, "删除成功");
					finish();
				} else {
					ToastUtil.toastShort(this, "删除失败");
				}
			} else {
				ToastUtil.toastShort(this,
						StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		}

	}

	/**
	 * 处理onActivityResult返回的结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == UPLOADFILE && resultCode == RESULT_OK) {
			// 上传文件
			List<HashMap<String, Object>> temp = (List<HashMap<String, Object>>) data
					.getSerializableExtra("Files");
						

			// The returned list replaces the held one rather than adding to it, since the upload
			// screen was given the current selection to start from.
			AddNewAttchList.clear();
			for (HashMap<String, Object> map : temp) {
				AddNewAttchList.add(map);
			}
			
			
			// Counts attachments for the top-bar label. For example, EnterFlag 3 with 2 entries in
			// attachList and 3 returned files gives "添加附件(5)"; any other EnterFlag shows just the
			// 3.
			int sumattch = 0;
			if (EnterFlag == 3) {
				sumattch += attachList.size();
				if (AddNewAttchList.size() > 0) {
					sumattch += AddNewAttchList.size();
				}
			} else {
				if (AddNewAttchList.size() > 0) {
					sumattch += AddNewAttchList.size();
				}
			}
			getTvTopBarRight().setText("添加附件(" + sumattch + ")");
		}
	}

	// 物理键盘监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key always raises the draft prompt, even with every field empty, and
		// super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
		}
		return false;

	}

}
