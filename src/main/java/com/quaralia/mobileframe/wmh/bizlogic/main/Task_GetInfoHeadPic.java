/*
 * Downloads the single head-news picture for the model passed as HeadNewsModel and decodes it. It
 * writes the raw bytes to the path param joined directly with the attach guid, but only when
 * decoding succeeds. Any exception is caught and logged, so a result is still posted when the
 * download or the decode fails.
 */
package com.quaralia.mobileframe.wmh.bizlogic.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.task.EpointTask5;
import com.quaralia.mobileframe.wmh.bizlogic.model.HeadPicModel;
import com.quaralia.mobileframe.wmh.bizlogic.model.InfoListModel;
import com.quaralia.mobileframe.wmh.view.news.WMH_NewsPic_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取头图：按HeadNewsUrl下载，存为path+HeadNewsAttachGuid；交付[新闻, "1"成功/"0"失败, List&lt;HeadPicModel&gt;]
 */
public class Task_GetInfoHeadPic extends EpointTask5 {

	public Task_GetInfoHeadPic(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
			boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		InfoListModel m = (InfoListModel) params.get("HeadNewsModel");
		List<Object> result = new ArrayList<Object>();
		result.add(m);
		List<HeadPicModel> pics = new ArrayList<HeadPicModel>();
		// A failure anywhere in this block leaves pics empty, which produces the "0" flag below.
		try {
			byte[] b = WMH_NewsPic_Activity.getImage(ServerAddress.of(m.HeadNewsUrl));
			HeadPicModel pic = new HeadPicModel();
			pic.AttID = m.HeadNewsAttachGuid;
			pic.bitmap = getBitmapFromByte(b);
			// The bytes are saved and the picture is added only when they decode as a bitmap, so
			// undecodable data leaves nothing on disk.
			if (pic.bitmap != null) {
				IOHelp.saveFile(b, params.get("path").toString() + m.HeadNewsAttachGuid);
				pics.add(pic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.add(pics.isEmpty() ? "0" : "1");
		result.add(pics);
		postRefresh(result);
	}

	public static Bitmap getBitmapFromByte(byte[] b) {
		// Null or empty input returns null before reaching the decoder. BitmapFactory itself
		// returns null for bytes it cannot decode.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
