package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.qpzx.wszy.WMH_WSHDetail_NEW_Activity;
import com.quaralia.mobileframe.wmh.qpzx.wszy.WMH_WSZYFKListView_Activity;
import com.quaralia.mobileframe.wmh.qpzx.wszy.WMH_WSZYFKListWebView_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 网上政议: the items list, an item, the opinions page and the member's own opinions */
@RunWith(RobolectricTestRunner.class)
public class WszyTest {

	/**
	 * RowGuid of the item in row 0: opening that row records a read with this RowGuid.
	 */
	static final String NEWEST = "8e4f1a20-0022-4c3b-9e00-000000000022";

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static TextView title(ListView lv, int position) {
		// Builds a new row view with no convertView, so rows that are not on screen can be read
		// too.
		return lv.getAdapter().getView(position, null, lv).findViewById(R.id.tvTitle);
	}

	/** the list from the menu, loaded, and the newest item's detail */
	static Activity newestItem() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main6_layout);
		ListView lv = rows(list);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		return LxzxTest.openRow(list, lv, 0);
	}

	static int opinions() {
		// Counts every stored opinion on the NEWEST item, whoever wrote it.
		return StandInServer.store().select("wszy_back", b -> b.get("OnlinegovernmentGuid").equals(NEWEST)).size();
	}

	@Test
	public void listShowsUnreadInRedPagesAndSearches() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main6_layout);
		assertEquals("网上政议", ((TextView) list.findViewById(R.id.tvTopBarTitle)).getText().toString());
		ListView lv = rows(list);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		assertEquals("关于长三角一体化示范区建设的意见征集", title(lv, 0).getText().toString());
		assertEquals(list.getResources().getColor(R.color.red), title(lv, 0).getCurrentTextColor());
		// Row 0 is unread and drawn in red; row 1 is drawn in black.
		assertEquals(Color.BLACK, title(lv, 1).getCurrentTextColor());
		ViewGroup pull = list.findViewById(R.id.pullToRefreshListView);
		// The last child of the pull view is the footer; clicking it loads the next page, which
		// brings 20 rows to 22.
		pull.getChildAt(pull.getChildCount() - 1).performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("关于老旧小区加装电梯的意见征集", title(lv, 21).getText().toString());

		App.type(list, R.id.etKeyWord, "养老");
		list.findViewById(R.id.btSearch).performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("关于社区养老服务设施布局的意见征集", title(lv, 0).getText().toString());
	}

	@Test
	public void listAsksTheConfiguredService() throws Exception {
		Activity menu = App.mainMenu();
		// The server goes offline after the menu is open, so the failure comes from the list's own
		// load.
		ContactTest.offline();
		// Clearing earlier toasts makes awaitToast return the list's message.
		ShadowToast.reset();
		Activity list = App.open(menu, R.id.main6_layout);
		assertEquals("网络连接失败，请稍后再试", App.awaitToast());
		assertEquals(0, rows(list).getAdapter().getCount());
	}

	@Test
	public void detailShowsTheItemAndTheListRefreshesOnReturn() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main6_layout);
		ListView lv = rows(list);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		Activity detail = LxzxTest.openRow(list, lv, 0);
		App.assertScreen(WMH_WSHDetail_NEW_Activity.class, detail);
		// The attachment block turns visible once the detail's data has arrived, so the test reads
		// the page only after that.
		App.waitUntil(() -> detail.findViewById(R.id.rlAttachBlock).getVisibility() == View.VISIBLE);
		String page = App.page(detail, R.id.wv_content);
		assertTrue(page.contains("关于长三角一体化示范区建设的意见征集") && page.contains("区发改委")
				&& page.contains("2026-10-10") && page.contains("长三角一体化示范区建设事关群众切身利益"));
		// The read is stored exactly once for the NEWEST item.
		assertEquals(1, StandInServer.store().select("wszy_read", x -> x.get("RowGuid").equals(NEWEST)).size());
		Activity files = App.open(detail, R.id.btn_fijian);
		App.assertScreen(EAD_AttachDownload_Activity.class, files);
		assertEquals("征集说明.txt", ((ListView) files.findViewById(R.id.lvAttach)).getAdapter().getItem(0));

		// The date 2026-12-01 is newer than any other row, so after the refresh on return it is
		// row 0 of 21.
		App.insert("wszy", "RowGuid", "new-item", "Title", "关于数字乡村建设的意见征集", "InfoDate", "2026-12-01");
		detail.finish();
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		App.waitUntil(() -> lv.getAdapter().getCount() == 21);
		assertEquals("关于数字乡村建设的意见征集", title(lv, 0).getText().toString());
	}

	@Test
	public void opinionAddedOnThePageShowsThere() throws Exception {
		Activity web = App.open(newestItem(), R.id.rb1);
		App.assertScreen(WMH_WSZYFKListWebView_Activity.class, web);
		String url = shadowOf((WebView) web.findViewById(R.id.activty_wsqz_feedback_webview)).getLastLoadedUrl();
		// The page URL is built from the server.host system property, port 8080, the item's
		// RowGuid and the member's guid.
		assertEquals("http://" + System.getProperty("server.host") + ":8080/SQMYWebservice/OnLine/OnlineList.aspx?RowGuid="
				+ NEWEST + "&userguid=" + App.MEMBER_GUID, url);
		web.findViewById(R.id.tvTopBarRight).performClick();
		LxzxTest.answerDialog("建议统一示范区内的公共服务标准。");
		assertEquals("提交成功", App.awaitToast());
		// The item starts with 2 stored opinions, so the new one makes 3.
		assertEquals(3, opinions());
		// Fetching the URL again shows that the page renders the new opinion next to an existing
		// one.
		String html = App.fetch(url);
		assertTrue(html.contains("建议统一示范区内的公共服务标准。") && html.contains("李娜"));
	}

	@Test
	public void ownOpinionsAreAddedAndOnlyOwnDeleted() throws Exception {
		Activity mine = App.open(newestItem(), R.id.rb2);
		App.assertScreen(WMH_WSZYFKListView_Activity.class, mine);
		ListView lv = mine.findViewById(R.id.lv);
		// The 2 opinions already stored on the NEWEST item.
		App.waitUntil(() -> lv.getAdapter().getCount() == 2);
		mine.findViewById(R.id.tvTopBarRight).performClick();
		LxzxTest.answerDialog("建议加强跨区交通衔接。");
		assertEquals("提交成功", App.awaitToast());
		App.waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("建议加强跨区交通衔接。", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());

		// The reset keeps the earlier add dialog from being taken as the latest one when the test
		// checks that no dialog appears.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		int others = 2; // 李娜's, the oldest
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, others, others);
		// A long press on someone else's opinion opens no dialog; one on the member's own (row 0,
		// the newest) asks for confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", App.awaitToast());
		App.waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals(2, opinions());
		// The deleted opinion is gone from the server, not only from the list.
		assertTrue(StandInServer.store().select("wszy_back", b -> b.get("FeedBackContents").startsWith("建议加强")).isEmpty());
	}

	/** twenty items, title1 to title20, dated in January of the year */
	static void addItems(String title, int year) {
		for (int i = 1; i <= 20; i++) {
			// The RowGuid equals the title, and the dates run from year-01-01 to year-01-20, so
			// the 20th is the newest of the batch.
			App.insert("wszy", "RowGuid", title + i, "Title", title + i, "InfoDate", String.format("%d-01-%02d", year, i));
		}
	}

	@Test
	public void pullDownOfAFullPageRestartsPagingAndKeepsTheSearch() throws Exception {
		// Dated 2024, these rows sort after the seeded ones: 20 + 22 = 42, enough for two full
		// pages.
		addItems("往期意见征集", 2024);
		Activity list = App.open(App.mainMenu(), R.id.main6_layout);
		ListView lv = rows(list);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		ViewGroup pull = list.findViewById(R.id.pullToRefreshListView);
		TextView header = (TextView) pull.getChildAt(0);
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		footer.performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == 40);
		addItems("新的意见征集", 2027);
		header.performClick();
		// The 2027 items are newer than all the others, so the pull-down restarts paging with a
		// first page that holds only them, newest (20) first.
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		assertEquals("新的意见征集20", title(lv, 0).getText().toString());
		footer.performClick();
		App.waitUntil(() -> lv.getAdapter().getCount() == 40);
		// Row 20, the first row of page two, is the newest seeded item.
		assertEquals("关于长三角一体化示范区建设的意见征集", title(lv, 20).getText().toString());

		App.type(list, R.id.etKeyWord, "养老");
		list.findViewById(R.id.btSearch).performClick();
		// Scrolling while the search loads must not add rows beyond the single match.
		lv.scrollListBy(lv.getHeight());
		App.waitUntil(() -> lv.getAdapter().getCount() == 1);
		header.performClick();
		// The header text goes back to its idle prompt once the refresh ends; the count then shows
		// that the refresh kept the keyword.
		App.waitUntil(() -> header.getText().toString().startsWith("下拉刷新"));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("关于社区养老服务设施布局的意见征集", title(lv, 0).getText().toString());
	}

	@Test
	public void ownOpinionsAreScrolledWhileTheyReloadAfterADelete() throws Exception {
		// Twenty own opinions (back10 to back29, with two-digit days) plus the 2 already stored
		// make 22.
		for (int i = 10; i < 30; i++) {
			App.insert("wszy_back", "RowGuid", "back" + i, "OnlinegovernmentGuid", NEWEST, "FeedBackUserGuid", App.MEMBER_GUID,
					"FeedBackUser", "张伟", "FeedBackContents", "意见" + i, "FeedBackTime", "2026-09-" + i + " 08:00");
		}
		Activity mine = App.open(newestItem(), R.id.rb2);
		ListView lv = mine.findViewById(R.id.lv);
		App.waitUntil(() -> lv.getAdapter().getCount() == 22);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list is scrolled until the server holds 21, and then must settle at 21 rows as well.
		App.scrollWhileReloading(lv, () -> opinions() == 21);
		App.waitUntil(() -> lv.getAdapter().getCount() == 21);
	}
}
