package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.qpzx.lzjf.WMH_WebViewDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.sqmy.WMH_SQMYADD_Activity;
import com.quaralia.mobileframe.wmh.qpzx.sqmy.WMH_SQMYDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.sqmy.WMH_SQMYFKDetail_Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SqmyTest {

	/**
	 * This is the RowGuid of the seeded report shown at list position 2. Tests use it to check its
	 * read flag, to delete it, and to attach replies to it.
	 */
	static final String REPORT1 = "5a0e1c2d-0001-4c1a-9e00-000000000001";

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.sqmyListView)).getRefreshableView();
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** waits for n rows, then lets late replies land: a row must not come twice */
	static void awaitRows(ListView lv, int n) throws Exception {
		App.waitUntil(() -> lv.getAdapter().getCount() == n);
		// Idling after the pause runs any callbacks queued by late replies. The second check then
		// fails if a duplicate load appended rows.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(n, lv.getAdapter().getCount());
	}

	/** the list from the main menu, its first load (the first year, 2025) done */
	static Activity openList() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main2_layout);
		App.waitUntil(() -> ((Spinner) list.findViewById(R.id.sp_nf)).getAdapter() != null);
		return list;
	}

	static void year(Activity list, int pos, int rowsExpected) throws Exception {
		// as a choice in the drop-down does (Robolectric's setSelection(pos) would fire the listener twice)
		((Spinner) list.findViewById(R.id.sp_nf)).setSelection(pos, false);
		shadowOf(Looper.getMainLooper()).idle();
		awaitRows(rows(list), rowsExpected);
	}

	static Activity click(ListView lv, int pos) throws Exception {
		lv.performItemClick(row(lv, pos), pos, 0);
		// The list's context is the list activity, and the helper returns the screen that the row
		// click started from it.
		return App.awaitNext((Activity) lv.getContext());
	}

	static String page(Activity a) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(
				(WebView) a.findViewById(a instanceof WMH_SQMYDetail_Activity ? R.id.tv_content : R.id.wv))
				.getLastLoadDataWithBaseURL();
		// Before anything has loaded this returns an empty string, so contains and length checks
		// simply fail until the page arrives instead of throwing.
		return page == null ? "" : page.data;
	}

	static void addReport(String title, String regDate) {
		Map<String, String> r = new LinkedHashMap<>();
		// Every other column starts empty, so the row has all the fields the list reads.
		for (String c : new String[] { "UserGuid", "ZXUserName", "Contents", "JBJG", "BLDW", "CLJG", "LDPS", "LeadOpnion" }) {
			r.put(c, "");
		}
		// The RowGuid is set to the title, so each call needs a distinct title.
		r.put("RowGuid", title);
		r.put("Title", title);
		r.put("Status", "已采用");
		r.put("RegDate", regDate);
		// IsRead "1" keeps these rows from being marked as unread.
		r.put("IsRead", "1");
		StandInServer.store().insert("sqmy", r);
	}

	@Test
	public void listFiltersByYearSearchesAndPages() throws Exception {
		// This adds 20 reports dated 2025-01-10 to 2025-01-29. Together with the 3 seeded rows in
		// 2025 the year holds 23, so the first page shows 20 and the second adds 3.
		for (int i = 10; i < 30; i++) {
			addReport("河道巡查记录" + i, "2025-01-" + i + " 08:00");
		}
		Activity list = openList();
		ListView lv = rows(list);
		awaitRows(lv, 20);
		// The seeded report is newer than every added January report, so it heads the list.
		assertEquals("关于河道保洁的意见", text(row(lv, 0), R.id.tv_title));
		ViewGroup ptr = list.findViewById(R.id.sqmyListView);
		TextView footer = (TextView) ptr.getChildAt(ptr.getChildCount() - 1);
		footer.performClick();
		awaitRows(lv, 23);
		assertEquals("没有更多数据了", footer.getText().toString());
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < 23; i++) {
			titles.add(text(row(lv, i), R.id.tv_title));
		}
		// A set of 23 titles for 23 rows means no row was repeated across the two pages.
		assertEquals(23, titles.size());
		// Dated later in the year than every other row, the new report must come first after the
		// pull-down, making 24.
		addReport("新近的一条", "2025-12-01 08:00");
		ptr.getChildAt(0).performClick(); // pull down
		awaitRows(lv, 24);
		assertEquals("新近的一条", text(row(lv, 0), R.id.tv_title));

		// With all years chosen, the first page again holds 20 rows before the search narrows it.
		year(list, 2, 20); // 全部
		App.type(list, R.id.etKeyWord, "公交");
		list.findViewById(R.id.btSearch).performClick();
		awaitRows(lv, 1);
		View r = row(lv, 0);
		assertEquals("关于优化公交线路的建议", text(r, R.id.tv_title));
		assertEquals("送市", text(r, R.id.tv_zt));
		// The reporter label keeps its full-width space, so the exact text is compared.
		assertEquals("反映人　:张伟", text(r, R.id.tv_zxr));
		assertEquals("办理单位:市交通委", text(r, R.id.tv_bldw));
		assertEquals("登记时间:2026-02-15 16:40", text(r, R.id.tv_ldps));
	}

	@Test
	public void myTabShowsOwnDraftsAndUnreadInRed() throws Exception {
		Activity list = openList();
		ListView lv = rows(list);
		awaitRows(lv, 3);
		((ViewGroup) list.findViewById(R.id.tabSwitch)).getChildAt(1).performClick();
		// The second tab lists only the member's own reports, and in 2025 that is a single unread
		// one.
		awaitRows(lv, 1);
		View r = row(lv, 0);
		assertEquals("关于增设社区老年助餐点的建议", text(r, R.id.tv_title));
		// An unread report's title is drawn in the app's red color.
		assertEquals(list.getResources().getColor(R.color.red), ((TextView) r.findViewById(R.id.tv_title)).getCurrentTextColor());
		// Across all years the member's tab holds 3 rows: the unread report, a draft and a
		// submitted one.
		year(list, 2, 3);
		assertEquals("草稿", text(row(lv, 0), R.id.tv_zt));
		assertEquals("已上报", text(row(lv, 1), R.id.tv_zt));
	}

	@Test
	public void helpPagesAreServed() throws Exception {
		Activity list = openList();
		for (int id : new int[] { R.id.gztl, R.id.pxff }) {
			Activity help = App.open(list, id);
			App.assertScreen(WMH_WebViewDetail_Activity.class, help);
			String url = shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl();
			// Both help pages must be loaded from the server on port 8088, and each is fetched
			// again to check its title text.
			assertTrue(url, url.startsWith("http://" + StandInServer.host() + ":8088/"));
			assertTrue(App.fetch(url).contains(id == R.id.gztl ? "社情民意工作条例" : "优秀社情民意评选办法"));
		}
	}

	@Test
	public void reportWithAttachmentIsSubmittedListedAndDownloaded() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		byte[] bytes = "停车位调查表 2026".getBytes(StandardCharsets.UTF_8);
		// The attached file's bytes are compared with the downloaded copy at the end of the test.
		Files.write(new File(dir, "停车调查.txt").toPath(), bytes);

		Activity menu = App.mainMenu();
		Activity write = App.open(App.open(menu, R.id.main2_layout), R.id.tvTopBarRight);
		App.assertScreen(WMH_SQMYADD_Activity.class, write);
		// Typing only after the prefilled title arrives keeps a late fill from replacing the typed
		// title.
		App.waitUntil(() -> ((EditText) write.findViewById(R.id.tv_title)).getText().toString().equals("关于农村生活垃圾分类的思考"));
		App.attachFirstFile(write);
		assertEquals("添加附件(1)", ((TextView) write.findViewById(R.id.tvTopBarRight)).getText().toString());
		App.type(write, R.id.tv_title, "关于社区停车难的建议");
		App.type(write, R.id.tv_content, "老小区停车位不足。");
		write.findViewById(R.id.bt_tj).performClick();
		assertEquals("提交成功", App.awaitToast());
		assertTrue(write.isFinishing());
		Map<String, String> rec = StandInServer.store().find("sqmy", "Title", "关于社区停车难的建议");
		// A submitted report is stored as 待审核, under the logged-in member's name.
		assertEquals("待审核", rec.get("Status"));
		assertEquals("张伟", rec.get("ZXUserName"));

		Activity list = App.open(menu, R.id.main2_layout);
		App.waitUntil(() -> ((Spinner) list.findViewById(R.id.sp_nf)).getAdapter() != null);
		awaitRows(rows(list), 3);
		// Across all years the list now holds 5 rows, including the new report.
		year(list, 2, 5);
		App.type(list, R.id.etKeyWord, "停车");
		list.findViewById(R.id.btSearch).performClick();
		awaitRows(rows(list), 1);
		Activity detail = click(rows(list), 0);
		TextView attach = detail.findViewById(R.id.tvTopBarRight);
		// The attachment count appears only after the detail's reply, written with full-width
		// parentheses.
		App.waitUntil(() -> attach.getText().toString().equals("附件（1）"));
		assertEquals("待审核", ((TextView) detail.findViewById(R.id.tv_zt)).getText().toString());
		Activity files = App.open(detail, R.id.tvTopBarRight);
		App.assertScreen(EAD_AttachDownload_Activity.class, files);
		ListView lv = files.findViewById(R.id.lvAttach);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		App.waitUntil(() -> shadowOf(files).peekNextStartedActivity() != null);
		Intent open = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The download lands under the app's external attach directory, in a folder named after
		// the report's RowGuid with the original file name.
		File got = new File(files.getExternalFilesDir("attach"), rec.get("RowGuid") + "/停车调查.txt");
		// The ACTION_VIEW intent must open that same downloaded path.
		assertEquals(got.getPath(), open.getData().getPath());
		assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
	}

	@Test
	public void draftIsSavedOpenedAndDeleted() throws Exception {
		Activity list = openList();
		Activity write = App.open(list, R.id.tvTopBarRight);
		App.waitUntil(() -> ((EditText) write.findViewById(R.id.tv_title)).getText().length() > 0);
		App.type(write, R.id.tv_title, "新的草稿");
		// Back on a new report with text asks whether to save it as a draft, and the positive
		// button saves it on the server.
		write.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存为草稿吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("保存成功", App.awaitToast());
		List<Map<String, String>> drafts = StandInServer.store().select("sqmy", r -> "草稿".equals(r.get("Status")));
		assertEquals(1, drafts.size());
		assertEquals("新的草稿", drafts.get(0).get("Title"));

		ListView lv = rows(list);
		((ViewGroup) list.findViewById(R.id.tabSwitch)).getChildAt(1).performClick();
		awaitRows(lv, 1);
		// Across all years the member's tab holds 3 rows, with the new draft first.
		year(list, 2, 3);
		assertEquals("新的草稿", text(row(lv, 0), R.id.tv_title));
		Activity draft = click(lv, 0);
		App.assertScreen(WMH_SQMYADD_Activity.class, draft);
		App.waitUntil(() -> ((EditText) draft.findViewById(R.id.tv_title)).getText().toString().equals("新的草稿"));
		// The reopened draft is filled from the server, including its content "（未完成）".
		assertEquals("（未完成）", ((EditText) draft.findViewById(R.id.tv_content)).getText().toString());
		// Resetting clears the earlier save toast, so the toast checked next comes from the
		// delete.
		ShadowToast.reset();
		draft.findViewById(R.id.bt_sc).performClick();
		assertEquals("删除成功", App.awaitToast());
		assertTrue(StandInServer.store().select("sqmy", r -> "草稿".equals(r.get("Status"))).isEmpty());
	}

	@Test
	public void detailShowsFeedbackAlsoFromCache() throws Exception {
		Activity list = openList();
		awaitRows(rows(list), 3);
		Activity detail = click(rows(list), 2);
		App.waitUntil(() -> page(detail).contains("信 息 反 馈"));
		assertEquals("关于增设社区老年助餐点的建议", ((TextView) detail.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("请区民政局抓紧研究办理。", ((TextView) detail.findViewById(R.id.tv_ldps)).getText().toString());
		assertTrue(page(detail).contains("对办理结果满意。"));
		// A report in this state has no attachment button in the top bar.
		assertEquals(View.GONE, detail.findViewById(R.id.tvTopBarRight).getVisibility());
		// Opening the detail marks the report as read on the server.
		assertEquals("1", StandInServer.store().find("sqmy", "RowGuid", REPORT1).get("IsRead"));

		// the server no longer has it: the screen shows what it kept, feedback included
		StandInServer.store().delete("sqmy", r -> REPORT1.equals(r.get("RowGuid")));
		Activity again = click(rows(list), 2);
		App.waitUntil(() -> page(again).contains("信 息 反 馈"));
		assertTrue(page(again).contains("对办理结果满意。"));
	}

	@Test
	public void repliesAreReadAndFeedbackAdded() throws Exception {
		Activity list = openList();
		// Position 2 in the first year's three rows is REPORT1.
		awaitRows(rows(list), 3);
		Activity replies = App.open(click(rows(list), 2), R.id.bt_fj);
		ListView lv = replies.findViewById(R.id.lv);
		awaitRows(lv, 2);
		assertEquals("区民政局", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		Activity reply = click(lv, 0);
		App.assertScreen(WMH_SQMYFKDetail_Activity.class, reply);
		App.waitUntil(() -> page(reply).length() > 0);
		assertTrue(page(reply).contains("回复部门：区民政局"));
		assertTrue(page(reply).contains("处理状态：已办结"));
		assertTrue(page(reply).contains("已在三个社区服务中心开设老年助餐点。"));

		TextView add = replies.findViewById(R.id.tvTopBarRight);
		assertEquals("新增", add.getText().toString());
		add.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty feedback only raises a toast. The feedback table keeps its single seeded row.
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandInServer.store().table("sqmy_feedback").size());

		add.performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.etInput)).setText("请继续跟进助餐点运营。");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(() -> StandInServer.store().table("sqmy_feedback").size() == 2);
		// The new feedback is stored under the logged-in member's name.
		assertEquals("张伟", StandInServer.store().table("sqmy_feedback").get(1).get("FeedBackUser"));
		Activity detail = click(rows(list), 2);
		App.waitUntil(() -> page(detail).contains("请继续跟进助餐点运营。"));
	}

	@Test
	public void pagingGoesOnAfterAFailedLoadAndTheSearchHoldsOnReturn() throws Exception {
		// This adds 21 reports dated 2025-01-10 to 2025-01-30, so 2025 holds 24 rows. The
		// recovered footer click adds the remaining 4.
		for (int i = 10; i <= 30; i++) {
			addReport("河道巡查记录" + i, "2025-01-" + i + " 08:00");
		}
		Activity list = openList();
		ListView lv = rows(list);
		awaitRows(lv, 20);
		ViewGroup ptr = list.findViewById(R.id.sqmyListView);
		View footer = ptr.getChildAt(ptr.getChildCount() - 1);
		// The failed load must show the network error. The following click still loading up to 24
		// shows that the failed page was not skipped.
		assertEquals("网络连接失败，请稍后再试", App.offline(footer::performClick));
		footer.performClick();
		awaitRows(lv, 24);

		App.type(list, R.id.etKeyWord, "河道");
		list.findViewById(R.id.btSearch).performClick();
		// The 21 added reports and the seeded 关于河道保洁的意见 make 22 matches, so the first page shows
		// 20.
		awaitRows(lv, 20);
		click(lv, 0);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back from the detail
		// Still 20 rows after returning means the resume neither dropped the search nor loaded the
		// page again.
		awaitRows(lv, 20);
		footer.performClick();
		// The second page of the search brings the matches to 22, and every row must still contain
		// the keyword.
		awaitRows(lv, 22);
		for (int i = 0; i < 22; i++) {
			assertTrue(text(row(lv, i), R.id.tv_title).contains("河道"));
		}
	}

	@Test
	public void repliesAreScrolledWhileTheyReloadAfterFeedback() throws Exception {
		// Twenty more replies, added to the 2 seeded ones, give REPORT1 22 replies.
		for (int i = 11; i <= 30; i++) {
			App.insert("sqmy_reply", "RowGuid", "reply" + i, "SQMYGuid", REPORT1, "DeptName", "区民政局",
					"ReplyTime", "2025-05-" + i + " 09:00", "ISBJ", "办理中");
		}
		Activity list = openList();
		awaitRows(rows(list), 3);
		Activity replies = App.open(click(rows(list), 2), R.id.bt_fj);
		ListView lv = replies.findViewById(R.id.lv);
		awaitRows(lv, 22);
		replies.findViewById(R.id.tvTopBarRight).performClick();
		LxzxTest.answerDialog("请继续跟进助餐点运营。");
		// The list is scrolled while the feedback reload runs. The final awaitRows then confirms
		// 22 rows with none duplicated.
		App.scrollWhileReloading(lv, () -> StandInServer.store().table("sqmy_feedback").size() == 2);
		awaitRows(lv, 22);
	}
}
