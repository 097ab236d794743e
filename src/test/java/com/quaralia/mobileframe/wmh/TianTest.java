/*
 * Drives the proposal screens under Robolectric against the StandInServer store, checking both
 * what the screens show and the rows the store holds afterwards. The helpers chain together:
 * proposals() goes main menu → terms → the first term's list, session4() narrows that list to one
 * session, and detailOfBus() opens its first row. Replies arrive off the main thread, so each step
 * waits with App.waitUntil for a visible result and then calls settle() so late replies land
 * before the next assertion. The tests depend on the store's seeded rows, such as the 21 proposals
 * of the first term and 25 proposal rows in all.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.qpzx.lzjf.WMH_WebViewDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tian.WMH_FeedBackList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tian.WMH_FeedBack_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tian.WMH_TiAnDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tian.WMH_TiAnTiJiao_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TianTest {

	/**
	 * RowGuid of the proposal titled BUS_TITLE, the first row of session4()'s list; the detail,
	 * reply and feedback tests all open it.
	 */
	static final String BUS = "c1a00000-0000-4000-8000-000000000024";
	/**
	 * RowGuid of a proposal whose feedback screen, opened directly, must hide its edit button.
	 */
	static final String SCHOOL = "c1a00000-0000-4000-8000-000000000023";
	static final String BUS_TITLE = "关于优化青浦新城公交线网的建议";
	/**
	 * Title the write screen comes up with already filled in; drafts and submitted proposals made
	 * from it keep it, which is how the tests find them in lists.
	 */
	static final String DRAFT_TITLE = "关于加强社区养老服务的建议";

	@Before
	public void server() throws Exception {
		// Runs before every test, since each test reads and changes the server's store.
		App.startServer();
	}

	/** main menu → 提案 → the first term: the proposals list, its first page loaded */
	static Activity proposals() throws Exception {
		Activity terms = App.open(App.mainMenu(), R.id.main3_layout);
		ListView lv = terms.findViewById(R.id.tianListView);
		// Both terms must be loaded before the click, otherwise there would be no row 0 to click.
		App.waitUntil(() -> lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(0);
		Activity list = App.next(terms);
		// Any row is enough to know the first page came back; settle() then lets the screen's
		// remaining replies reach it.
		App.waitUntil(() -> rows(list).getAdapter().getCount() > 0);
		settle();
		return list;
	}

	/** lets the replies still on their way reach the screen */
	static void settle() throws Exception {
		// Ten rounds of 30 ms real sleep, which lets background threads finish their replies, and
		// 20 ms of looper time, which runs the callbacks they posted: about 300 ms of wall time
		// and 200 ms of looper time in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static ListView rows(Activity list) {
		// The id names the pull-to-refresh wrapper; the ListView inside it holds the adapter with
		// the rows.
		return ((PullToRefreshListView) list.findViewById(R.id.tianListView)).getRefreshableView();
	}

	static List<String> titles(Activity list) {
		ListView lv = rows(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row from the adapter with no recycled view, so every loaded row is read,
			// not just those on screen, and the count grows as pages are added.
			out.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_title));
		}
		return out;
	}

	/** picks a spinner entry as the user does; the list reloads (会议) or keeps it for the next load (类别) */
	static void pick(Activity list, int spinner, int pos) throws Exception {
		((Spinner) list.findViewById(spinner)).setSelection(pos, false);
		// setSelection with animate false fires the spinner's listener as a user pick would;
		// settle() lets any reload it starts come back.
		settle();
	}

	static void reloaded(Activity list, String... expected) throws Exception {
		// Compares whole lists in order, so a stale row or a wrong order keeps it waiting; the
		// second check after settle() catches a late reply that changes the list again.
		App.waitUntil(() -> titles(list).equals(Arrays.asList(expected)));
		settle();
		assertEquals(Arrays.asList(expected), titles(list));
	}

	/** the 十五届四次会议 proposals, newest first: 公交 (张伟), 课后服务 (张伟, 办结), 卫生服务站 (李娜) */
	static Activity session4() throws Exception {
		Activity list = proposals();
		pick(list, R.id.sp_jc, 1);
		reloaded(list, BUS_TITLE, "关于完善中小学课后服务的建议", "关于增设社区卫生服务站的建议");
		return list;
	}

	static Activity detailOfBus() throws Exception {
		Activity list = session4();
		// Row 0 is BUS_TITLE, since the list is newest first.
		shadowOf(rows(list)).performItemClick(0);
		Activity detail = App.next(list);
		App.assertScreen(WMH_TiAnDetail_Activity.class, detail);
		// The detail fills in after its own request, so the title is awaited before any field is
		// read.
		App.waitUntil(() -> text(detail, R.id.tv_title).equals(BUS_TITLE));
		return detail;
	}

	static Map<String, String> proposal(String guid) {
		// Null when no row has that RowGuid, which the deletion and failed-submit tests rely on.
		return StandInServer.store().find("proposals", "RowGuid", guid);
	}

	static List<Map<String, String>> drafts() {
		// Every proposal row whose Status is the draft status, across all sessions.
		return StandInServer.store().select("proposals", p -> p.get("Status").equals("草稿"));
	}

	static Activity writeScreen(Activity list) throws Exception {
		// The list's top-bar right button opens the write screen; the awaited title shows its
		// prefilled content has loaded.
		Activity write = App.open(list, R.id.tvTopBarRight);
		App.assertScreen(WMH_TiAnTiJiao_Activity.class, write);
		App.waitUntil(() -> text(write, R.id.title).equals(DRAFT_TITLE));
		return write;
	}

	@Test
	public void listFiltersSearchesPagesAndOpensHelpPages() throws Exception {
		Activity list = proposals();
		List<String> page1 = titles(list);
		// The first page is 20 rows and the term has 21, so the footer click loads one more row,
		// after which the footer reports there is nothing further.
		assertEquals(20, page1.size());
		assertEquals("关于提升基层应急管理能力的建议", page1.get(0));
		ViewGroup pull = list.findViewById(R.id.tianListView);
		// The footer is the wrapper's last child; the pull header is its first.
		TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
		footer.performClick();
		App.waitUntil(() -> titles(list).size() == 21);
		assertEquals("关于加快淀山湖水环境治理的建议", titles(list).get(20));
		assertEquals("没有更多数据了", footer.getText().toString());
		// pull-down puts what is new since above the rows shown
		Map<String, String> added = new LinkedHashMap<>(proposal("c1a00000-0000-4000-8000-000000000001"));
		added.put("RowGuid", "c1a00000-0000-4000-8000-000000000099");
		added.put("Title", "关于建设环淀山湖绿道的建议");
		StandInServer.store().insert("proposals", added);
		pull.getChildAt(0).performClick();
		App.waitUntil(() -> titles(list).size() == 22);
		assertEquals("关于建设环淀山湖绿道的建议", titles(list).get(0));

		// after paging, another session shows its first page
		pick(list, R.id.sp_jc, 1);
		reloaded(list, BUS_TITLE, "关于完善中小学课后服务的建议", "关于增设社区卫生服务站的建议");
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("0024", text(row, R.id.tv_tah));
		assertEquals("张伟", text(row, R.id.tv_ztr));
		assertEquals("十五届四次会议", text(row, R.id.tv_sshy));
		assertEquals("李娜;王强", text(row, R.id.tv_lmwy));
		assertEquals("已答复", text(row, R.id.tv_clzt));
		assertEquals("区交通委", text(row, R.id.tv_bldw));
		// Joins the three flag fields so that each must show its text for this row.
		assertEquals("优秀重点已批示", text(row, R.id.isyx) + text(row, R.id.iszd) + text(row, R.id.isps));

		// 类别 社会事业 applies at the next load; then a keyword
		pick(list, R.id.sp_lx, 2);
		list.findViewById(R.id.btSearch).performClick();
		reloaded(list, "关于完善中小学课后服务的建议", "关于增设社区卫生服务站的建议");
		App.type(list, R.id.etKeyWord, "社区");
		list.findViewById(R.id.btSearch).performClick();
		reloaded(list, "关于增设社区卫生服务站的建议");

		Activity help = App.open(list, R.id.gztl);
		App.assertScreen(WMH_WebViewDetail_Activity.class, help);
		// The help screen gets its page as a url extra; fetching that address from the server
		// shows it points at the expected page.
		assertTrue(App.fetch(ServerAddress.of(help.getIntent().getStringExtra("url"))).contains("提案工作条例"));
	}

	@Test
	public void draftIsSavedOnBackListedAsDraftReopenedAndDeleted() throws Exception {
		Activity list = proposals();
		Activity write = writeScreen(list);
		// The write screen starts with text already in this field, alongside the prefilled title.
		assertEquals("本区老龄化程度较高。", text(write, R.id.et_njwt));
		App.type(write, R.id.et_fx, "社区养老床位不足。");
		write.findViewById(R.id.ivTopBarBack).performClick();
		// Cleared so that the toast awaited next comes from saving and not from an earlier action.
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("保存成功", App.awaitToast());
		// Saving from the back dialog closes the write screen and leaves exactly one draft,
		// holding the typed analysis.
		assertTrue(write.isFinishing());
		assertEquals(1, drafts().size());
		assertEquals("社区养老床位不足。", drafts().get(0).get("Contents"));

		((ViewGroup) list.findViewById(R.id.tabSwitch)).getChildAt(1).performClick();
		pick(list, R.id.sp_jc, 2);
		App.waitUntil(() -> titles(list).contains(DRAFT_TITLE));
		settle();
		int at = titles(list).indexOf(DRAFT_TITLE);
		assertEquals("草稿", text(rows(list).getAdapter().getView(at, null, rows(list)), R.id.tv_clzt));
		View bus = rows(list).getAdapter().getView(titles(list).indexOf(BUS_TITLE), null, rows(list));
		// On this tab BUS_TITLE's row title is drawn in the red colour resource.
		assertEquals(list.getResources().getColor(R.color.red), ((TextView) bus.findViewById(R.id.tv_title)).getCurrentTextColor());
		shadowOf(rows(list)).performItemClick(at);
		Activity draft = App.next(list);
		App.waitUntil(() -> text(draft, R.id.et_fx).equals("社区养老床位不足。"));
		// The reopened draft shows the delete button; clicking it removes the row from the store.
		assertEquals(View.VISIBLE, draft.findViewById(R.id.bt_sc).getVisibility());
		ShadowToast.reset();
		draft.findViewById(R.id.bt_sc).performClick();
		assertEquals("删除成功", App.awaitToast());
		assertTrue(drafts().isEmpty());
	}

	/** the write screen, filled in, with 调研报告.txt from the downloads folder attached */
	static Activity writtenWithReport(Activity list) throws Exception {
		// The file is written to the public downloads folder before the write screen opens, so
		// App.attachFirstFile can find it there.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		Files.write(new File(downloads, "调研报告.txt").toPath(), "养老调研".getBytes(StandardCharsets.UTF_8));
		Activity write = writeScreen(list);
		App.type(write, R.id.et_fx, "养老机构床位缺口较大。");
		App.type(write, R.id.et_jy, "新建两所社区养老院。");
		App.attachFirstFile(write);
		return write;
	}

	@Test
	public void submittedProposalWithAttachmentIsFound() throws Exception {
		Activity list = proposals();
		Activity write = writtenWithReport(list);
		assertEquals("添加附件(1)", text(write, R.id.tvTopBarRight));
		ShadowToast.reset();
		write.findViewById(R.id.bt_tj).performClick();
		assertEquals("提交成功", App.awaitToast());

		// Found by its analysis text, because the title repeats DRAFT_TITLE. The row is stored as
		// awaiting review and numbered 0025, after the seeded 0024. No draft is left, and the file
		// row points at the proposal through OwnerGuid.
		Map<String, String> p = StandInServer.store().find("proposals", "Contents", "养老机构床位缺口较大。");
		assertEquals("待审查", p.get("Status"));
		assertEquals("0025", p.get("OvertureNum"));
		assertTrue(drafts().isEmpty());
		assertEquals("调研报告.txt", StandInServer.store().find("files", "OwnerGuid", p.get("RowGuid")).get("AttFileName"));

		// The submitted proposal is listed under session 1 and is found by keyword, carrying the
		// prefilled title.
		pick(list, R.id.sp_jc, 1);
		App.type(list, R.id.etKeyWord, "养老");
		list.findViewById(R.id.btSearch).performClick();
		reloaded(list, DRAFT_TITLE);
	}

	@Test
	public void unreadableAttachmentStopsTheSubmit() throws Exception {
		Activity write = writtenWithReport(proposals());
		// The file is removed after attaching but before submitting, so it is read at submit time;
		// the failure toast names the file and no proposal is stored.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "调研报告.txt").delete());
		ShadowToast.reset();
		write.findViewById(R.id.bt_tj).performClick();
		assertEquals("附件读取失败：调研报告.txt", App.awaitToast());
		assertNull(StandInServer.store().find("proposals", "Contents", "养老机构床位缺口较大。"));
	}

	@Test
	public void emptyRequiredFieldIsRefused() throws Exception {
		Activity write = writeScreen(proposals());
		// Validation checks the analysis before the suggestion and shows its toast without waiting
		// on the server, so the latest toast is read directly.
		write.findViewById(R.id.bt_tj).performClick();
		assertEquals("请输入分析！", ShadowToast.getTextOfLatestToast());
		App.type(write, R.id.et_fx, "分析");
		write.findViewById(R.id.bt_tj).performClick();
		assertEquals("请输入建议！", ShadowToast.getTextOfLatestToast());
		// Still the 25 seeded rows, so neither refused click added a proposal.
		settle();
		assertEquals(25, StandInServer.store().table("proposals").size());
	}

	@Test
	public void detailShowsProposalRoundsAndAttachments() throws Exception {
		Activity detail = detailOfBus();
		assertEquals("提案号：0024", text(detail, R.id.tv_tabh));
		assertEquals("主办单位：区交通委", text(detail, R.id.tv_bldw));
		assertEquals("状态：已答复", text(detail, R.id.tv_clzt));
		// The body goes into the WebView as HTML data, so the shadow's last loadDataWithBaseURL
		// call holds it.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_infocontent)).getLastLoadDataWithBaseURL().data
				.contains("<p>调整线网，开通社区巴士。</p>"));
		// Each round button's label joins the round with its state; the second reply button is
		// shown as well.
		assertEquals("第一次办理答复：解决采纳", text(detail, R.id.ycdfButton));
		assertEquals("第一次委员反馈：已反馈", text(detail, R.id.ycfkButton));
		assertEquals("第二次委员反馈：未反馈", text(detail, R.id.ecfkButton));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ecdfButton).getVisibility());
		// Opening the detail marks the proposal as read in the store.
		assertEquals("1", proposal(BUS).get("IsRead"));

		Activity files = App.open(detail, R.id.tvTopBarRight);
		App.assertScreen(EAD_AttachDownload_Activity.class, files);
		// The attachment screen lists file names; row 0 is this proposal's file.
		assertEquals("线网调查.txt", ((ListView) files.findViewById(R.id.lvAttach)).getAdapter().getItem(0));
	}

	@Test
	public void departmentReplyOfARound() throws Exception {
		Activity reply = App.open(detailOfBus(), R.id.ycdfButton);
		// The reply screen loads on its own, so its result field is awaited before the other
		// fields are read.
		App.waitUntil(() -> text(reply, R.id.sp_bljg).equals("解决采纳"));
		assertEquals("0024", text(reply, R.id.tv_tabh));
		assertEquals("王科长 021-59700101", text(reply, R.id.sp_lxfs));
		String html = shadowOf((WebView) reply.findViewById(R.id.wv_context)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>主办单位:区交通委</p>"));
		// The reply body comes after the unit header, separated by a rule, and ends the HTML.
		assertTrue(html.endsWith("<hr><p>已新开通新城1路、新城2路两条社区巴士。</p>"));
		assertEquals("附件（1）", text(reply, R.id.tvTopBarRight));
	}

	@Test
	public void feedbackIsShownEditedAndStoredAsCodes() throws Exception {
		Activity detail = detailOfBus();
		Activity view = App.open(detail, R.id.ycfkButton);
		// The view screen shows the answers as labels; the edit screen reached through bt_tj shows
		// the same answers as highlighted choices.
		App.waitUntil(() -> text(view, R.id.sp_dbltd).equals("基本满意"));
		assertEquals("上门走访 有针对性 理解 希望加密高峰班次", text(view, R.id.sp_sfzf) + " "
				+ text(view, R.id.sp_sftajy) + " " + text(view, R.id.sp_sftyjg) + " " + text(view, R.id.et_context));
		assertEquals(View.VISIBLE, view.findViewById(R.id.bt_tj).getVisibility());

		Activity edit = App.open(view, R.id.bt_tj);
		App.assertScreen(WMH_FeedBack_Activity.class, edit);
		App.waitUntil(() -> text(edit, R.id.et_context).equals("希望加密高峰班次"));
		// White text marks the currently chosen option of its group.
		assertEquals(Color.WHITE, ((TextView) edit.findViewById(R.id.tv_tdyj_2)).getCurrentTextColor());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_xg).getVisibility());
		// Clicking option 3 in two groups changes those answers before bt_xg saves them.
		edit.findViewById(R.id.tv_tqyj_3).performClick();
		edit.findViewById(R.id.tv_jgyj_3).performClick();
		App.type(edit, R.id.et_context, "班次仍然不足");
		edit.findViewById(R.id.bt_xg).performClick();
		App.waitUntil(edit::isFinishing);
		Map<String, String> f = StandInServer.store().find("ta_feedback", "RowGuid", BUS);
		// The store keeps each answer as a code rather than its label; reopening the view maps the
		// codes back to the labels checked below.
		assertEquals("3 2 1 3", f.get("Method") + " " + f.get("Attitude") + " " + f.get("Targeted") + " " + f.get("Satisfaction"));

		Activity again = App.open(detail, R.id.ycfkButton);
		App.waitUntil(() -> text(again, R.id.et_context).equals("班次仍然不足"));
		assertEquals("未听取意见 基本满意 不同意", text(again, R.id.sp_sfzf) + " " + text(again, R.id.sp_dbltd) + " "
				+ text(again, R.id.sp_sftyjg));
	}

	@Test
	public void closedProposalsFeedbackIsNotEditable() throws Exception {
		// The screen is built directly from an Intent carrying the RowGuid and the round, not
		// reached through the detail.
		App.mainMenu();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMH_FeedBackList_Activity.class)
				.putExtra("RowGuid", SCHOOL).putExtra("FeedType", "1");
		Activity view = Robolectric.buildActivity(WMH_FeedBackList_Activity.class, intent).setup().get();
		App.waitUntil(() -> text(view, R.id.sp_sfzf).equals("电话联系"));
		// For this proposal the feedback can be viewed, but its edit button is gone.
		assertEquals(View.GONE, view.findViewById(R.id.bt_tj).getVisibility());
	}

	@Test
	public void failedLoadDoesNotReplayAnotherRoundsAnswer() throws Exception {
		Activity detail = detailOfBus();
		Activity round1 = App.open(detail, R.id.ycfkButton);
		App.waitUntil(() -> text(round1, R.id.sp_dbltd).equals("基本满意"));
		Activity reply1 = App.open(detail, R.id.ycdfButton);
		App.waitUntil(() -> text(reply1, R.id.sp_bljg).equals("解决采纳"));

		// Round 1's feedback and reply were loaded first, so deleting the row here makes both
		// round 2 requests fail.
		StandInServer.store().delete("proposals", p -> p.get("RowGuid").equals(BUS));
		ShadowToast.reset();
		Activity round2 = App.open(detail, R.id.ecfkButton);
		// The failed load shows the server's error, and the fields stay empty rather than showing
		// round 1's answers.
		assertEquals("记录不存在", App.awaitToast());
		settle();
		assertEquals("", text(round2, R.id.sp_dbltd));
		ShadowToast.reset();
		Activity reply2 = App.open(detail, R.id.ecdfButton);
		assertEquals("记录不存在", App.awaitToast());
		settle();
		assertEquals("", text(reply2, R.id.sp_bljg));
		assertNull(proposal(BUS));
	}
}
