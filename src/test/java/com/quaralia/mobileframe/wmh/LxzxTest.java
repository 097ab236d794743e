/*
 * Covers the contact section. Its first tab loads an offices page into a web view. The member's
 * messages can be written with an attachment, searched and paged, and a message's detail takes
 * replies. messages switches to the message list and waits for a given row count. text and openRow
 * build rows through the adapter, and answerDialog fills the reply dialog. Replies are checked
 * both on screen and in the server store's lxzx_back rows.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.qpzx.lxzx.WMH_LXZXADDView_Activity;
import com.quaralia.mobileframe.wmh.qpzx.lxzx.WMH_LXZXDetailView_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** 联系政协: the contact page, the member's messages, their details and replies */
@RunWith(RobolectricTestRunner.class)
public class LxzxTest {

	/**
	 * RowGuid of the seeded message opened from row 1 in the reply tests. It starts with one reply
	 * in lxzx_back.
	 */
	static final String SEEDED = "7c3d0e10-0001-4b2a-8d00-000000000001";

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	/** the 我的留言 list, loaded */
	static ListView messages(Activity list, int rows) {
		list.findViewById(R.id.tv_lxzx).performClick();
		// The pull-to-refresh view wraps the real ListView, so the adapter is read from
		// getRefreshableView.
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.sqmyListView)).getRefreshableView();
		// The wait compares the adapter's count, which includes rows that are not laid out on
		// screen.
		App.waitUntil(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	static String text(ListView lv, int position, int id) {
		// Builds the row from the adapter with no recycled view, so any position can be read
		// whether it is visible or not.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static Activity openRow(Activity list, ListView lv, int position) throws Exception {
		// Passes the built row as the clicked view and the position as its id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return App.awaitNext(list);
	}

	/** types into the input dialog the screen shows and presses its button */
	static void answerDialog(String text) {
		// Reads the latest AlertDialog, so call this only after the click that shows the dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etInput)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void contactTabShowsTheOfficesPage() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main5_layout);
		WebView wv = list.findViewById(R.id.wv);
		App.waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
		String html = App.fetch(shadowOf(wv).getLastLoadedUrl());
		assertTrue(html.contains("区政协办公室") && html.contains("021-59720000"));
	}

	@Test
	public void messageWithAttachmentIsSentFoundAndOpened() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// A file placed in the public downloads folder gives App.attachFirstFile something to
		// pick.
		dir.mkdirs();
		Files.write(new File(dir, "agenda.txt").toPath(), "会议议程".getBytes(StandardCharsets.UTF_8));
		Activity list = App.open(App.mainMenu(), R.id.main5_layout);
		Activity add = App.open(list, R.id.tvTopBarRight);
		App.assertScreen(WMH_LXZXADDView_Activity.class, add);
		App.attachFirstFile(add);
		// The top-bar label counts the attachments, one after the pick.
		assertEquals("添加附件(1)", ((TextView) add.findViewById(R.id.tvTopBarRight)).getText().toString());
		App.type(add, R.id.tv_title, "关于委员培训安排的询问");
		App.type(add, R.id.tv_content, "请问下半年培训何时开始？");
		add.findViewById(R.id.bt_tj).performClick();
		assertEquals("提交成功", App.awaitToast());
		// A successful submit finishes the add screen.
		assertTrue(add.isFinishing());

		// The two seeded messages plus the new one make three.
		ListView lv = messages(list, 3);
		App.type(list, R.id.etKeyWord, "培训");
		list.findViewById(R.id.btSearch).performClick();
		// The keyword search narrows the list to the single title that contains it.
		App.waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("关于委员培训安排的询问", text(lv, 0, R.id.tv_title));

		Activity detail = openRow(list, lv, 0);
		App.assertScreen(WMH_LXZXDetailView_Activity.class, detail);
		// The attachment row becomes visible once the detail reply has arrived, so the page is
		// read only after that.
		App.waitUntil(() -> detail.findViewById(R.id.rlAttachBlock).getVisibility() == View.VISIBLE);
		assertTrue(App.page(detail, R.id.wv_content).contains("请问下半年培训何时开始？"));
		// The page must also carry the logged-in member's name.
		assertTrue(App.page(detail, R.id.wv_content).contains("张伟"));
		Activity files = App.open(detail, R.id.rlAttachBlock);
		App.assertScreen(EAD_AttachDownload_Activity.class, files);
		ListView lvAttach = files.findViewById(R.id.lvAttach);
		assertEquals(1, lvAttach.getAdapter().getCount());
		assertEquals("agenda.txt", lvAttach.getAdapter().getItem(0));
	}

	@Test
	public void replyShowsInTheTableAndAttachmentsStayOnce() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main5_layout);
		ListView lv = messages(list, 2);
		assertEquals("申请调阅十五届三次会议材料", text(lv, 0, R.id.tv_title));
		Activity detail = openRow(list, lv, 1);
		// Waits until the existing reply is in the page before replying.
		App.waitUntil(() -> App.page(detail, R.id.wv_content).contains("周六上午九点至十一点开放。"));
		detail.findViewById(R.id.rlOperationBlock).performClick();
		answerDialog("谢谢，周六前往。");
		assertEquals("反馈成功", App.awaitToast());
		App.waitUntil(() -> App.page(detail, R.id.wv_content).contains("谢谢，周六前往。"));
		// One seeded reply plus the new one make two rows for this message.
		assertEquals(2, StandInServer.store().select("lxzx_back", b -> b.get("ContactZXGuid").equals(SEEDED)).size());
		Activity files = App.open(detail, R.id.rlAttachBlock);
		// Reloading the detail after the reply must not list the attachment twice.
		assertEquals(1, ((ListView) files.findViewById(R.id.lvAttach)).getAdapter().getCount());
	}

	@Test
	public void emptyReplyIsRefused() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main5_layout);
		Activity detail = openRow(list, messages(list, 2), 1);
		App.waitUntil(() -> detail.findViewById(R.id.rlAttachBlock).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.rlOperationBlock).performClick();
		answerDialog("");
		assertEquals("反馈内容不能为空!", App.awaitToast());
		// The refused reply leaves only the seeded row.
		assertEquals(1, StandInServer.store().select("lxzx_back", b -> b.get("ContactZXGuid").equals(SEEDED)).size());
	}

	@Test
	public void pullingUpPagesWithoutRepeatingMessages() throws Exception {
		// Adds 21 messages for the member, with the day padded to two digits by %02d so the
		// SubmitTime strings order correctly. With the two seeded messages there are 23.
		for (int i = 1; i <= 21; i++) {
			App.insert("lxzx", "RowGuid", "m" + i, "UserGuid", App.MEMBER_GUID, "Title", "留言" + i,
					"SubmitTime", String.format("2026-12-%02d 08:00", i));
		}
		Activity list = App.open(App.mainMenu(), R.id.main5_layout);
		ListView lv = messages(list, 20);
		ViewGroup pull = list.findViewById(R.id.sqmyListView);
		// The last child of the pull view is its footer, and clicking it loads the next page.
		pull.getChildAt(pull.getChildCount() - 1).performClick();
		// A page holds 20, so the second page adds the remaining 3. The list is newest first, so
		// the last inserted message leads and a seeded message ends the list.
		App.waitUntil(() -> lv.getAdapter().getCount() == 23);
		assertEquals("留言21", text(lv, 0, R.id.tv_title));
		assertEquals("关于委员活动室开放时间的询问", text(lv, 22, R.id.tv_title));

		// a search after the last page pages on
		App.type(list, R.id.etKeyWord, "留言");
		list.findViewById(R.id.btSearch).performClick();
		// The search matches only the 21 inserted messages, so it fills one page of 20. The next
		// page must then add just the oldest of them.
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		pull.getChildAt(pull.getChildCount() - 1).performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == 21);
		assertEquals("留言1", text(lv, 20, R.id.tv_title));
	}
}
