/*
 * Lists the attachments passed in the FileList extra and starts a download for the tapped one.
 * Each entry is a map read by key. FileName gives the label, FromTitle the title bar, and
 * FolderGuid with FileName the local path. FileUrl is the source, and it passes through host
 * redirection first.
 */
package com.quaralia.mobileframe.view.attach;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.DownloadThread;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附件列表：点一个附件即下载到本地附件目录后打开（已下载完整的直接打开）
 */
public class EAD_AttachDownload_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {

	private List<Map<String, Object>> fileList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_attachdownload_activity);
		// The caller must supply FileList, a serializable list of maps.
		fileList = (List<Map<String, Object>>) getIntent().getSerializableExtra("FileList");
		// Only the first entry's FromTitle is shown; an empty list shows the bare title.
		setTopbarTitle(fileList.isEmpty() ? "附件" : "附件 - " + fileList.get(0).get("FromTitle"));
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> map : fileList) {
			// String.valueOf turns a missing FileName into "null" instead of failing.
			names.add(String.valueOf(map.get("FileName")));
		}
		ListView lv = (ListView) findViewById(R.id.lvAttach);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(this);
	}

	/** 附件在本地的保存位置：附件目录/所属记录/文件名 */
	public File localFile(Map<String, Object> file) {
		// Example: FolderGuid g1 and FileName a.doc give g1/a.doc under the app's external attach
		// folder.
		return new File(getExternalFilesDir("attach"), file.get("FolderGuid") + "/" + file.get("FileName"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> file = fileList.get(position);
		// position indexes fileList directly because the adapter's names were built in the same
		// order.
		new DownloadThread(this, ServerAddress.of(String.valueOf(file.get("FileUrl"))),
				localFile(file).getAbsolutePath()).start();
	}
}
