/*
 * Lets the user pick files from the public Downloads directory and returns them to the caller.
 * onCreate puts the directory's regular files, sorted, into files and a parallel name list that
 * feeds a multiple-choice ListView. It then checks each row whose absolute path matches a path in
 * the incoming selection. The confirm button gathers the checked rows, by the same index, into
 * name and path maps and finishes with RESULT_OK.
 */
package com.quaralia.mobileframe.view.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 选择附件：列出下载目录中的文件，勾选后点“确定”，以Files返回（每项name、path）。
 * 传入的SelectedFiles为已选文件
 */
public class EAD_Upload_Main_Activity extends EpointPhoneActivity5 {

	private ListView lvFiles;
	/**
	 * Holds the files shown in the list. Index i here is row i of lvFiles; both the preselection
	 * loop and the result loop depend on this.
	 */
	private final List<File> files = new ArrayList<File>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_upload_main_view);
		setTopbarTitle("添加附件");
		getTvTopBarRight().setText("确定");
		getTvTopBarRight().setOnClickListener(this);
		File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.listFiles();
		List<String> names = new ArrayList<String>();
		// listFiles returns null when the directory is missing or cannot be read. In that case the
		// list stays empty.
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				// Subdirectories are skipped, so only plain files get rows and the indexes stay
				// aligned with names.
				if (f.isFile()) {
					files.add(f);
					names.add(f.getName());
				}
			}
		}
		lvFiles = (ListView) findViewById(R.id.lvFiles);
		lvFiles.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvFiles.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		List<HashMap<String, Object>> selected = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("SelectedFiles");
		if (selected != null) {
			for (HashMap<String, Object> map : selected) {
				for (int i = 0; i < files.size(); i++) {
					// Preselection compares absolute paths. An incoming path that is not in the
					// directory checks nothing, and duplicate entries just check the same row
					// again.
					if (files.get(i).getAbsolutePath().equals(map.get("path"))) {
						lvFiles.setItemChecked(i, true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			ArrayList<HashMap<String, Object>> chosen = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < files.size(); i++) {
				if (lvFiles.isItemChecked(i)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", files.get(i).getName());
					map.put("path", files.get(i).getAbsolutePath());
					chosen.add(map);
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("Files", (Serializable) chosen));
			finish();
		}
	}
}
