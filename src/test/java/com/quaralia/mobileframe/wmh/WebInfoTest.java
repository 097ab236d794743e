package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.view.webinfo.EAD_WebInfoDetail_Activity;
import com.quaralia.mobileframe.view.webinfo.EpointWebInfoListActivity;
import com.quaralia.mobileframe.wmh.qpzx.xxyd.WMH_QPZX_XXYD_Activity;
import com.quaralia.mobileframe.wmh.view.folderinfo.WJinfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebInfoTest {

	static final String WJ = "e5b7ee31-60e7-4e67-b0a4-d026795ea92d";
	/**
	 * Category whose rows the main12_layout list shows; item() calls with it make rows appear in
	 * that list.
	 */
	static final String ZXDT = "7b2d9e41-5c3a-4f86-a1e0-93c4d8b6f215";

	/**
	 * Several tests read rows they never insert, such as 委员读书活动, so they depend on the data
	 * present once the server has started.
	 */
	@Before
	public void server() throws Exception {
		App.startServer();
	}

	/** adds n items to a category, older than the seeded ones */
	static void addItems(String category, int n) {
		// The dates run from 2025-06-01 upward (i = 0 gives day 01), so they stay valid days only
		// while n is at most 30.
		for (int i = 0; i < n; i++) {
			item(category, "往期材料" + i, String.format("2025-06-%02d 08:00:00", i + 1));
		}
	}

	/**
	 * The InfoGuid is built from the title, so two items with the same title get the same
	 * InfoGuid; the method returns whatever the store's insert gives back.
	 */
	static Map<String, String> item(String category, String title, String date) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("InfoGuid", "test-" + title);
		row.put("CategoryGuid", category);
		row.put("txtTitle", title);
		row.put("PostDate", date);
		row.put("PostUserName", "办公室");
		row.put("Content", "<p>" + title + "</p>");
		return StandInServer.store().insert("webinfo", row);
	}

	static PullToRefreshListView plv(Activity list, int id) {
		return list.findViewById(id);
	}

	static int count(PullToRefreshListView plv) {
		return plv.getRefreshableView().getAdapter().getCount();
	}

	/** the row as the list draws it */
	static View row(PullToRefreshListView plv, int position) {
		ListView lv = plv.getRefreshableView();
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * This waits for this exact count, so a load that overshoots n keeps it waiting.
	 */
	static void waitRows(PullToRefreshListView plv, int n) {
		App.waitUntil(() -> count(plv) == n);
	}

	static void search(Activity list, String keyWord) {
		App.type(list, R.id.etKeyWord, keyWord);
		list.findViewById(R.id.btSearch).performClick();
	}

	static void pullDown(PullToRefreshListView plv) {
		// The header is the pull view's first child, and a click on it triggers the refresh that a
		// drag would.
		plv.getChildAt(0).performClick();
	}

	static void pullUp(PullToRefreshListView plv) {
		plv.getChildAt(plv.getChildCount() - 1).performClick();
	}

	static String footer(PullToRefreshListView plv) {
		// The cast requires the footer (the last child) to be a TextView.
		return ((TextView) plv.getChildAt(plv.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void studyGardenListsWithThumbnailsSearchesAndPages() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main10_layout);
		App.assertScreen(WMH_QPZX_XXYD_Activity.class, list);
		assertEquals("学习园地", text(list, R.id.tvTopBarTitle));
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		// The seeded main10 rows fill one page of 20, and a single pull-up brings the total to 22
		// with the "no more" footer.
		waitRows(plv, 20);
		View first = row(plv, 0);
		assertEquals("委员读书活动", text(first, R.id.tvTitle));
		assertEquals("2026-03-08", text(first, R.id.tvTime));
		assertEquals("2条回复", text(first, R.id.tvFeedBack));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivUnread).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivAttach).getVisibility());
		View second = row(plv, 1);
		assertEquals("学习委员会", text(second, R.id.tvFeedBack));
		assertEquals(View.GONE, second.findViewById(R.id.ivAttach).getVisibility());
		// the thumbnail comes from the server (32x24), the fallback xxyd is 60x45
		ImageView thumb = second.findViewById(R.id.img_left);
		App.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 32);

		pullUp(plv);
		waitRows(plv, 22);
		assertEquals("没有更多数据了", footer(plv));

		search(list, "建设");
		// Only the 4 rows whose titles contain 建设 match; the pull-down after it must still give 4,
		// so a refresh keeps the keyword.
		waitRows(plv, 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(text(row(plv, i), R.id.tvTitle).contains("建设"));
		}
		pullDown(plv);
		waitRows(plv, 4);
	}

	/** a list from the main menu: its first page, a pull-up that fails, then one that loads */
	static PullToRefreshListView pagedOnAfterAFailedLoad(int menu, int rows) throws Exception {
		Activity list = App.open(App.mainMenu(), menu);
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		waitRows(plv, 20);
		// The failed pull-up must not move the paging forward. If it did, the next pull-up would
		// ask for a later page and the count would never reach rows.
		assertEquals("网络连接失败，请稍后再试", App.offline(() -> pullUp(plv)));
		pullUp(plv);
		waitRows(plv, rows);
		return plv;
	}

	@Test
	public void studyGardenPagesOnAfterAFailedLoadAndIsScrolledWhileReloading() throws Exception {
		PullToRefreshListView plv = pagedOnAfterAFailedLoad(R.id.main10_layout, 22);
		pullDown(plv);
		// Scrolling while the refresh runs must not turn the reload into an append, so the list
		// must settle back to one page of 20.
		plv.getRefreshableView().scrollListBy(plv.getHeight());
		waitRows(plv, 20);
	}

	@Test
	public void documentsListSearchesPagesAndCountsRepliesAddedElsewhere() throws Exception {
		addItems(WJ, 18);
		Activity list = App.open(App.mainMenu(), R.id.main11_layout);
		App.assertScreen(WJinfoActivity.class, list);
		assertEquals("政协文件", text(list, R.id.tvTopBarTitle));
		PullToRefreshListView plv = plv(list, R.id.plv);
		waitRows(plv, 20);
		View first = row(plv, 0);
		assertEquals("关于召开区政协十五届四次会议的通知", text(first, R.id.title));
		assertEquals("2026-02-20", text(first, R.id.time));
		assertEquals("办公室", text(first, R.id.content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivAttach).getVisibility());
		pullUp(plv);
		// With the 18 rows added by addItems, one pull-up reaches 22 rows.
		waitRows(plv, 22);

		search(list, "提案");
		waitRows(plv, 1);
		assertEquals("关于做好2026年提案工作的意见", text(row(plv, 0), R.id.title));

		// a reply stored by another area's method (WebInfo_AddFeedBack) counts on the next load
		App.insert("webinfo_feedback", "InfoGuid", "b10c0000-0000-0000-0000-000000000068", "FeedBackUserName", "张伟",
				"FeedBackDate", "2026-03-12 09:00:00", "FeedBackContent", "收到");
		pullDown(plv);
		App.waitUntil(() -> text(row(plv, 0), R.id.content).equals("1条回复"));
		// The refresh after the search still yields the single matching row.
		assertEquals(1, count(plv));
	}

	@Test
	public void newsColumnListsItsCategoryPagesAndMergesNewerItemsOnPullDown() throws Exception {
		// The 19 added rows plus the 4 seeded ones make 23: a first page of 20, then 3 more on
		// pull-up.
		addItems(ZXDT, 19);
		Activity list = App.open(App.mainMenu(), R.id.main12_layout);
		App.assertScreen(EpointWebInfoListActivity.class, list);
		assertEquals("政协动态", text(list, R.id.tvTopBarTitle));
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		waitRows(plv, 20);
		assertEquals("区政协召开主席会议", text(row(plv, 0), R.id.tvTitle));
		pullUp(plv);
		waitRows(plv, 23);
		assertEquals("没有更多数据了", footer(plv));

		item(ZXDT, "区政协举行委员学习会", "2026-03-20 09:00:00");
		pullDown(plv);
		// 23 + 1 = 24, so the pull-down keeps the paged rows and puts the newer item (2026-03-20)
		// in front.
		waitRows(plv, 24);
		assertEquals("区政协举行委员学习会", text(row(plv, 0), R.id.tvTitle));
		assertEquals("区政协召开主席会议", text(row(plv, 1), R.id.tvTitle));

		search(list, "委员");
		// The new 学习会 item and two seeded titles contain 委员; none of the 往期材料 rows do.
		waitRows(plv, 3);
		assertEquals("区政协举行委员学习会", text(row(plv, 0), R.id.tvTitle));
		assertEquals("区政协开展“委员进社区”活动", text(row(plv, 2), R.id.tvTitle));
	}

	@Test
	public void detailShowsItemRepliesAndAttachmentAndTheListThenShowsItRead() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main10_layout);
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		waitRows(plv, 20);
		ListView lv = plv.getRefreshableView();
		lv.performItemClick(row(plv, 0), 0, 0);
		Activity detail = App.awaitNext(list);
		App.assertScreen(EAD_WebInfoDetail_Activity.class, detail);
		assertEquals("信息详情", text(detail, R.id.tvTopBarTitle));
		// The replies reach the page after the item itself, so the test waits for a reply author's
		// name before reading the HTML.
		App.waitUntil(() -> App.page(detail, R.id.wvWebInfo).contains("李娜"));
		String html = App.page(detail, R.id.wvWebInfo);
		assertTrue(html, html.contains("委员读书活动") && html.contains("2026-03-08 09:21:00") && html.contains("学习委员会")
				&& html.contains("<p>委员读书活动学习材料，请各位委员认真研读。</p>"));
		// The earlier reply must come before the later one in the page.
		assertTrue(html, html.indexOf("学习体会：要把学习成果转化为履职实效。") < html.indexOf("赞同，建议组织专题研讨。"));
		assertEquals("附件(1)", text(detail, R.id.tvAttachTips));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Opening the detail must store a read record for this member and this item.
		assertFalse(StandInServer.store().select("webinfo_read", r -> App.MEMBER_GUID.equals(r.get("UserGuid"))
				&& "b10c0000-0000-0000-0000-000000000016".equals(r.get("InfoGuid"))).isEmpty());

		EAD_AttachDownload_Activity files = (EAD_AttachDownload_Activity) App.open(detail, R.id.rlAttachBlock);
		@SuppressWarnings("unchecked")
		Map<String, Object> file = ((List<Map<String, Object>>) files.getIntent().getSerializableExtra("FileList")).get(0);
		assertEquals("学习提纲.txt", file.get("FileName"));
		ListView lvAttach = files.findViewById(R.id.lvAttach);
		lvAttach.performItemClick(lvAttach.getAdapter().getView(0, null, lvAttach), 0, 0);
		File saved = files.localFile(file);
		// The download runs in the background, so the test waits until the local file has bytes.
		App.waitUntil(() -> saved.length() > 0);
		assertEquals("学习提纲：一、深入学习；二、联系实际；三、推动履职。",
				new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		// Handing the detail's result back to the list is what should redraw row 0 as read: no
		// unread icon and a black title.
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		View first = row(plv, 0);
		assertEquals(View.GONE, first.findViewById(R.id.ivUnread).getVisibility());
		assertEquals(list.getResources().getColor(R.color.black), ((TextView) first.findViewById(R.id.tvTitle)).getCurrentTextColor());
	}

	@Test
	public void itemGoneFromServerIsRefusedAndNotMarkedRead() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main12_layout);
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		// Without additions, main12 shows its 4 seeded rows.
		waitRows(plv, 4);
		// Removing the item on the server after the list has loaded makes the tapped row point to
		// a record that no longer exists.
		StandInServer.store().delete("webinfo", r -> "区政协召开主席会议".equals(r.get("txtTitle")));
		plv.getRefreshableView().performItemClick(row(plv, 0), 0, 0);
		Activity detail = App.awaitNext(list);
		assertEquals("记录不存在", App.awaitToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
		assertTrue(StandInServer.store().table("webinfo_read").isEmpty());
	}

	@Test
	public void newsColumnPagesOnAfterAFailedLoadAndAFreshPage() throws Exception {
		addItems(ZXDT, 19);
		// This leaves 23 loaded rows.
		PullToRefreshListView plv = pagedOnAfterAFailedLoad(R.id.main12_layout, 23);

		for (int i = 1; i <= 20; i++) {
			item(ZXDT, "委员履职动态" + i, String.format("2026-04-%02d 08:00:00", i));
		}
		pullDown(plv);
		// The 20 new April items are all newer than the rest, so a pull-down restarts at page one
		// with only them.
		waitRows(plv, 20);
		pullUp(plv);
		waitRows(plv, 40);
		// After one more page, 43 rows exist and 40 are shown; row 20 is the newest of the older
		// rows.
		assertEquals("区政协召开主席会议", text(row(plv, 20), R.id.tvTitle));
	}

	@Test
	public void newsColumnSearchClearsTheRowsAndRefreshesKeepTheKeyword() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main12_layout);
		PullToRefreshListView plv = plv(list, R.id.pullToRefreshListView);
		ListView lv = plv.getRefreshableView();
		waitRows(plv, 4);
		assertEquals("网络连接失败，请稍后再试", App.offline(() -> search(list, "委员")));
		// The search empties the list before it loads, so a failed search leaves zero rows.
		assertEquals(0, lv.getCount());
		search(list, "委员");
		waitRows(plv, 2);

		item(ZXDT, "委员座谈会", "2026-03-15 09:00:00");
		pullDown(plv);
		// The item dated 2026-03-15 is the newest match, and the refresh keeps the keyword: 2 + 1
		// = 3.
		waitRows(plv, 3);
		assertEquals("委员座谈会", text(row(plv, 0), R.id.tvTitle));

		// back from an item's detail, the list is refreshed under the keyword too
		item(ZXDT, "区政协召开常委会议", "2026-03-20 09:00:00");
		// Of the two inserts, only this title contains 委员, so the refresh on return gives 3 + 1 =
		// 4 rows, not 5.
		item(ZXDT, "委员学习会", "2026-03-25 09:00:00");
		lv.performItemClick(row(plv, 0), 0, 0);
		Activity detail = App.awaitNext(list);
		// The detail sets RESULT_OK only after it has loaded, so the result is delivered once that
		// is done.
		App.waitUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitRows(plv, 4);
		assertEquals("委员学习会", text(row(plv, 0), R.id.tvTitle));
	}
}
