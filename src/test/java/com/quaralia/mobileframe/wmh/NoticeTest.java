/*
 * Tests the notice screens: the meeting and activity tabs, paging, and per-member offline
 * behaviour. It also covers the meeting and activity details with their replies, comments and
 * attachments, and the location sign-in screen. The helpers at the end open the list, a meeting or
 * an activity, and read rows through the adapter. They also click the header, footer and confirm
 * button, and read the member's reply row from the server store. geocoder reaches into the sign-in
 * screen by reflection so that the test can set the addresses it finds.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.company.view.kaoqin.CMP_Kaoqin_Activity;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.qpzx.tongzhi.WMH_TongZhiDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tongzhi.WMH_TongZhiList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tongzhi.WMH_YUTongZhiDetail_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * GUIDs of the seeded meeting and activity, which replies and sign-ins are stored under. They
	 * are compared only as opaque strings.
	 */
	static final String MEETING = "c1a0e7d2-1f3b-4c5d-8e6f-7a8b9c0d1e01";
	static final String ACTIVITY = "d2b1f8e3-2a4c-4d6e-9f70-8b9c0d1e2f01";

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	@Test
	public void listShowsBothTabsWithUnreadInRed() throws Exception {
		Activity list = noticeList();
		App.assertScreen(WMH_TongZhiList_Activity.class, list);
		ListView meetings = listView(list, R.id.tongzhiListView);
		// 只有发给张伟的两条，新的在前；第二条已读过
		assertEquals(Arrays.asList("关于召开区政协十五届常委会第十次会议的通知", "关于召开经济委员会专题协商会的通知"),
				texts(meetings, R.id.tv_title));
		// An unread notice title is red and a read one is black.
		assertEquals(Color.parseColor("#D32F2F"), row(meetings, 0, R.id.tv_title).getCurrentTextColor());
		assertEquals(Color.BLACK, row(meetings, 1, R.id.tv_title).getCurrentTextColor());

		Activity detail = openRow(list, meetings, 0);
		App.assertScreen(WMH_TongZhiDetail_Activity.class, detail);
		App.waitUntil(() -> text(detail, R.id.tvtitle).length() > 0);
		// Opening the first notice marks it read. Refreshing through the header must then show its
		// title in black.
		pullDown(list, R.id.tongzhiListView);
		App.waitUntil(() -> row(meetings, 0, R.id.tv_title).getCurrentTextColor() == Color.BLACK);

		ListView activities = switchToActivities(list);
		assertEquals(Arrays.asList("委员读书活动报名", "委员健步走活动"), texts(activities, R.id.tv_title));
		// Showing the activity tab hides the meeting list.
		assertEquals(View.GONE, list.findViewById(R.id.tongzhiListView).getVisibility());
		// Rows on this tab open a different detail screen from meeting rows.
		App.assertScreen(WMH_YUTongZhiDetail_Activity.class, openRow(list, activities, 1));
	}

	@Test
	public void listPagesByTwenty() throws Exception {
		// Adds 23 activities, which makes 25 with the two seeded ones. The PubInWebDate day rises
		// with i, so 活动0 is the oldest and sorts last.
		for (int i = 0; i < 23; i++) {
			App.insert("hdpro", "InfoGuid", "p" + i, "Title", "活动" + i, "PubInWebDate", "2025-01-" + (10 + i));
		}
		Activity list = noticeList();
		ListView activities = switchToActivities(list);
		// The first page holds 20 rows. Pulling up loads the other 5, after which the footer
		// reports that there is no more data.
		App.waitUntil(() -> activities.getAdapter().getCount() == 20);
		pullUp(list, R.id.yutongzhiListView);
		App.waitUntil(() -> activities.getAdapter().getCount() == 25);
		assertEquals("活动0", texts(activities, R.id.tv_title).get(24));
		assertEquals("没有更多数据了", footer(list, R.id.yutongzhiListView).getText().toString());
	}

	@Test
	public void offlineListIsNotThePreviousMembersList() throws Exception {
		// The first member's tabs are loaded online so that replies are kept. Then a second member
		// logs in.
		switchToActivities(noticeList());
		Activity menu = App.login("lina", "123456");
		ContactTest.offline();
		// Clearing the toasts ensures that awaitToast can only return a toast raised by this
		// screen.
		ShadowToast.reset();
		Activity list = App.open(menu, R.id.main4_layout);
		// Offline, the list shows the network error and stays empty instead of showing the first
		// member's kept rows.
		assertEquals("网络连接失败，请稍后再试", App.awaitToast());
		ContactTest.awaitReply();
		assertEquals(0, listView(list, R.id.tongzhiListView).getAdapter().getCount());
		ShadowToast.reset();
		((ViewGroup) list.findViewById(R.id.tabSwitch)).getChildAt(1).performClick();
		assertEquals("网络连接失败，请稍后再试", App.awaitToast());
		ContactTest.awaitReply();
		assertEquals(0, listView(list, R.id.yutongzhiListView).getAdapter().getCount());
	}

	@Test
	public void meetingReceiptAttendThenLeaveWithReason() throws Exception {
		Activity detail = meeting();
		assertEquals("关于召开区政协十五届常委会第十次会议的通知", text(detail, R.id.tvtitle));
		assertEquals("会议日期：2026-03-02 09:00", text(detail, R.id.time));
		// The body is loaded as data with a base URL, so the check reads that data rather than a
		// URL.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data
				.contains("区政协三楼会议室"));
		ListView replies = detail.findViewById(R.id.lv_tazz);
		// Before the member replies, only another member's reply is listed, and the top bar counts
		// one attachment.
		assertEquals(Arrays.asList("李娜"), texts(replies, R.id.tv_name));
		assertEquals("附件(1)", text(detail, R.id.tvTopBarRight));

		detail.findViewById(R.id.tv_cj).performClick();
		confirm();
		assertEquals("提交成功", App.awaitToast());
		// Attending adds the member's reply as a second row with the attend status.
		App.waitUntil(() -> replies.getAdapter().getCount() == 2);
		assertEquals("参加", row(replies, 1, R.id.tv_zt).getText().toString());
		// The attachment screen still lists one file after the reply has reloaded the detail.
		ListView files = App.open(detail, R.id.tvTopBarRight).findViewById(R.id.lvAttach);
		assertEquals(1, files.getAdapter().getCount());

		// Clears the first toast so the next awaitToast cannot return it again.
		ShadowToast.reset();
		App.type(detail, R.id.et_hfnr, "外地出差");
		detail.findViewById(R.id.tv_bcj).performClick();
		confirm();
		assertEquals("提交成功", App.awaitToast());
		App.waitUntil(() -> texts(replies, R.id.tv_bz).contains("外地出差"));
		// Leaving with a reason updates the member's reply in place: there are still two names,
		// the status has changed, and the stored ISCJ is 2.
		assertEquals(Arrays.asList("李娜", "张伟"), texts(replies, R.id.tv_name));
		assertEquals("不参加", row(replies, 1, R.id.tv_zt).getText().toString());
		assertEquals("2", reply(MEETING).get("ISCJ"));
	}

	@Test
	public void leaveWithoutReasonIsRefused() throws Exception {
		Activity detail = meeting();
		detail.findViewById(R.id.tv_bcj).performClick();
		// Leaving asks for confirmation first. It is then refused because no reason was typed.
		confirm();
		assertEquals("请填写请假事由！", ShadowToast.getTextOfLatestToast());

		// 提交按钮不经确认，同样先检查请假事由
		ShadowToast.reset();
		// bt_tj skips the confirmation but runs the same check, and no reply row is stored for the
		// member.
		detail.findViewById(R.id.bt_tj).performClick();
		assertEquals("请填写请假事由！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, reply(MEETING));
	}

	@Test
	public void activitySignUp() throws Exception {
		Activity detail = activity(0);
		assertEquals("委员读书活动报名", text(detail, R.id.tvtitle));
		assertEquals("2026-03-01 08:30", text(detail, R.id.tv_time));
		// The reply block is shown until the member signs up and is hidden afterwards. The stored
		// ISCJ is then 1.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_hf).getVisibility());

		detail.findViewById(R.id.bt_tj).performClick();
		assertEquals("提交成功", App.awaitToast());
		App.waitUntil(() -> detail.findViewById(R.id.ll_hf).getVisibility() == View.GONE);
		assertEquals("1", reply(ACTIVITY).get("ISCJ"));
		// after the reload the attachments are listed once
		Activity files = App.open(detail, R.id.tvTopBarRight);
		App.assertScreen(EAD_AttachDownload_Activity.class, files);
		ListView lv = files.findViewById(R.id.lvAttach);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("活动安排.txt", lv.getAdapter().getItem(0));
	}

	@Test
	public void commentShowsInTheComments() throws Exception {
		Activity detail = activity(1);
		ListView comments = detail.findViewById(R.id.lv_tazz);
		assertEquals(Arrays.asList("路线很好，建议每季度办一次。"), texts(comments, R.id.tv_bz));

		// The angle brackets must come back exactly as typed.
		App.type(detail, R.id.et_bmcontent, "我报名参加，另带家属<1人>");
		detail.findViewById(R.id.tv_bm).performClick();
		App.waitUntil(() -> comments.getAdapter().getCount() == 2);
		// The new comment is added after the existing one and carries the logged-in member's name.
		assertEquals("张伟", row(comments, 1, R.id.tv_name).getText().toString());
		assertEquals("我报名参加，另带家属<1人>", row(comments, 1, R.id.tv_bz).getText().toString());
	}

	@Test
	public void signInAtANearbyPlace() throws Exception {
		Activity detail = meeting();
		// The sign-in button appears only after the detail reply has arrived.
		App.waitUntil(() -> detail.findViewById(R.id.tv_qd).getVisibility() == View.VISIBLE);
		Activity kaoqin = App.open(detail, R.id.tv_qd);
		App.assertScreen(CMP_Kaoqin_Activity.class, kaoqin);

		Address office = new Address(Locale.CHINA);
		office.setAdminArea("上海市");
		office.setSubLocality("青浦区");
		office.setThoroughfare("夏阳街道");
		office.setFeatureName("区政协");
		Address library = new Address(Locale.CHINA);
		library.setFeatureName("青浦区图书馆");
		// Only the first of the two addresses has the admin area, sub-locality and thoroughfare
		// parts.
		shadowOf(geocoder(kaoqin)).setFromLocation(Arrays.asList(office, library));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.151);
		here.setLongitude(121.124);
		// Enabling the network provider and simulating a fix gives the screen a location to look
		// up.
		shadowOf(lm).simulateLocation(here);

		ListView places = kaoqin.findViewById(R.id.lv);
		App.waitUntil(() -> places.getAdapter().getCount() == 2);
		// Each row shows its address's feature name.
		assertEquals(Arrays.asList("区政协", "青浦区图书馆"), texts(places, R.id.tvAddress));
		places.performItemClick(null, 0, 0);
		// Choosing the first place puts its admin area, sub-locality, thoroughfare and feature
		// name together, followed by 附近, into the confirm message.
		assertEquals("上海市青浦区夏阳街道区政协附近",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("签到成功", App.awaitToast());
		assertTrue(kaoqin.isFinishing());
		// The stored sign-in carries that text and the meeting's GUID.
		Map<String, String> sign = StandInServer.store().find("hd_signs", "UserGuid", App.MEMBER_GUID);
		assertEquals("上海市青浦区夏阳街道区政协附近", sign.get("SignAddress"));
		assertEquals(MEETING, sign.get("HDGuid"));
	}

	@Test
	public void signInScreenLocatesOnlyWhileShown() throws Exception {
		Activity detail = meeting();
		App.waitUntil(() -> detail.findViewById(R.id.tv_qd).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tv_qd).performClick();
		// Built through a controller from the started intent, so the test can drive pause, stop,
		// restart and resume itself.
		ActivityController<CMP_Kaoqin_Activity> kaoqin = Robolectric.buildActivity(CMP_Kaoqin_Activity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A visible screen keeps exactly one location listener registered.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		// the member leaves the screen (home): no fixes asked for meanwhile; back again: locating again
		kaoqin.pause().stop();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
		kaoqin.restart().resume();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	// ---- helpers ----

	static Activity noticeList() throws Exception {
		Activity list = App.open(App.mainMenu(), R.id.main4_layout);
		// Waits for the meeting tab's first reply.
		App.waitUntil(() -> listView(list, R.id.tongzhiListView).getAdapter().getCount() > 0);
		return list;
	}

	static Activity meeting() throws Exception {
		Activity list = noticeList();
		Activity detail = openRow(list, listView(list, R.id.tongzhiListView), 0);
		App.waitUntil(() -> text(detail, R.id.tvtitle).length() > 0);
		return detail;
	}

	static Activity activity(int row) throws Exception {
		Activity list = noticeList();
		Activity detail = openRow(list, switchToActivities(list), row);
		App.waitUntil(() -> text(detail, R.id.tvtitle).length() > 0);
		return detail;
	}

	static ListView switchToActivities(Activity list) {
		((ViewGroup) list.findViewById(R.id.tabSwitch)).getChildAt(1).performClick();
		ListView lv = listView(list, R.id.yutongzhiListView);
		App.waitUntil(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	static ListView listView(Activity a, int id) {
		// The tests read the inner ListView, while the header and footer are children of the pull
		// view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static void pullDown(Activity a, int id) {
		((ViewGroup) a.findViewById(id)).getChildAt(0).performClick();
	}

	static void pullUp(Activity a, int id) {
		footer(a, id).performClick();
	}

	static TextView footer(Activity a, int id) {
		ViewGroup plv = a.findViewById(id);
		// The last child of the pull view is its footer, a TextView whose text shows the paging
		// state.
		return (TextView) plv.getChildAt(plv.getChildCount() - 1);
	}

	static Activity openRow(Activity list, ListView lv, int position) throws Exception {
		// Clicks with no row view, unlike LxzxTest's openRow, which passes the built row.
		lv.performItemClick(null, position, 0);
		return App.awaitNext(list);
	}

	static TextView row(ListView lv, int position, int viewId) {
		// Builds the row with no recycled view, so any position can be read even if it is not on
		// screen.
		return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(viewId);
	}

	static List<String> texts(ListView lv, int viewId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(row(lv, i, viewId).getText().toString());
		}
		return out;
	}

	static void confirm() {
		// Presses the positive button of whichever AlertDialog is latest, so call this only after
		// the click that shows the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitUntil(() -> true);
	}

	static Map<String, String> reply(String hdGuid) {
		List<Map<String, String>> rows = StandInServer.store().select("hd_replies",
				r -> hdGuid.equals(r.get("HDGuid")) && App.MEMBER_GUID.equals(r.get("UserGuid")));
		// Returns the member's first reply row for that event, or null when there is none.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** the Android Geocoder the sign-in screen's AMap search hands on to */
	static Geocoder geocoder(Activity kaoqin) throws Exception {
		// If either field is renamed, getDeclaredField throws and the test fails before any
		// location is set.
		Field search = CMP_Kaoqin_Activity.class.getDeclaredField("geocoderSearch");
		// setAccessible lets the field be read regardless of its declared access.
		search.setAccessible(true);
		Object gs = search.get(kaoqin);
		// The inner field is looked up on the runtime class of the search object.
		Field g = gs.getClass().getDeclaredField("geocoder");
		g.setAccessible(true);
		return (Geocoder) g.get(gs);
	}
}
