/*
 * Drives the member directory screens through Robolectric: the group tabs, the members of a group,
 * a member's read-only detail, and the menu tree that drills down to people. The static helpers
 * are shared with the other test classes. rows waits until a list shows rows and reads them, tap
 * clicks a position, awaitReply waits for a task's progress dialog to close, and offline makes the
 * service unreachable. The offline tests first load each list online and then check that each
 * screen shows its own earlier reply.
 */
package com.quaralia.mobileframe.wmh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactListJB_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	/**
	 * UserGuid the detail screen must receive for the member reached through the second sector
	 * cell and through the letter bar. The tests compare it only as an opaque string.
	 */
	static final String LINA_GUID = "9a8b7c6d-5e4f-4a3b-8c2d-1e0f9a8b7c6d";

	@Before
	public void server() throws Exception {
		// Runs before every test, so each test reaches its data through App.
		App.startServer();
	}

	/** the rows a list or grid shows, once it shows some, by the text of one view of each row */
	static List<String> rows(Activity a, int listId, int textId) {
		// Reads only the children that are laid out, not the adapter's full count, so a long list
		// yields just its visible rows.
		AdapterView<?> v = a.findViewById(listId);
		// The wait checks visibility as well as children, so the rows of a tab are not read before
		// that tab's view is shown.
		App.waitUntil(() -> v.getVisibility() == View.VISIBLE && v.getChildCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < v.getChildCount(); i++) {
			out.add(text(v.getChildAt(i), textId));
		}
		return out;
	}

	/**
	 * Clicks by position with no row view and item id 0, so a listener that uses only the position
	 * sees the same click as a tap.
	 */
	static void tap(Activity a, int listId, int position) {
		((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, 0);
	}

	/** waits until the last task's progress dialog closes: its reply has reached the screen */
	static void awaitReply() {
		// Takes the dialog that is latest at the moment of the call, so call this only after the
		// task has shown its dialog; the wait ends when that dialog is dismissed.
		Dialog d = ShadowDialog.getLatestDialog();
		App.waitUntil(() -> !d.isShowing());
	}

	/** the network is lost: the mobile service no longer answers */
	static void offline() {
		// Port 9 on the code host replaces both the main web service URL and the feedback URL, so
		// screens that use either one get no answer. Whatever they show afterwards must come from
		// replies they kept earlier.
		DBFrameUtil.setConfigValue("Epoint_MobileOAWebService_URL", "http://" + ServerAddress.CODE_HOST + ":9/RDService.asmx");
		DBFrameUtil.setConfigValue("SQMYFeedback", "http://" + ServerAddress.CODE_HOST + ":9/SQMYFeedback.asmx");
	}

	/** 通讯录 → a tab → its cell: the member list it opens */
	static Activity members(int tab, int grid, int cell) throws Exception {
		Activity groups = App.open(App.mainMenu(), R.id.main7_layout);
		groups.findViewById(tab).performClick();
		// Waits for the grid's rows before tapping, since a tap on an empty adapter would find no
		// item.
		rows(groups, grid, R.id.tv_jc);
		tap(groups, grid, cell);
		return App.awaitNext(groups);
	}

	static String dialed(Activity from) {
		// The screen wraps its dial intent in a chooser, so the chooser is read first and the dial
		// intent comes from its EXTRA_INTENT. The result is the tel: URI.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().toString();
	}

	static boolean showsPicture(ImageView iv) {
		// The placeholder is created from R.drawable.head, so a BitmapDrawable from any other
		// source means a photo was loaded.
		return iv.getDrawable() instanceof BitmapDrawable
				&& shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.head;
	}

	@Test
	public void eachTabShowsItsGroups() throws Exception {
		Activity groups = App.open(App.mainMenu(), R.id.main7_layout);
		// The first tab's groups load when the screen opens, without a click.
		assertEquals(asList("经济委员会", "教育委员会", "文史委员会"), rows(groups, R.id.jc_lv, R.id.tv_jc));
		groups.findViewById(R.id.tv_jblb).performClick();
		assertEquals(asList("医药卫生界", "教育界", "经济界"), rows(groups, R.id.jb_lv, R.id.tv_jc));
		groups.findViewById(R.id.tv_jbhdz).performClick();
		assertEquals(asList("医卫活动组", "教育活动组"), rows(groups, R.id.jbhd_lv, R.id.tv_jc));
		groups.findViewById(R.id.tv_dqhdz).performClick();
		assertEquals(asList("夏阳地区组", "盈浦地区组"), rows(groups, R.id.dqhd_lv, R.id.tv_jc));
		// Switching tabs hides the first tab's grid rather than leaving both grids visible.
		assertEquals(View.GONE, groups.findViewById(R.id.jc_lv).getVisibility());
	}

	@Test
	public void offlineEachTabReplaysItsOwnList() throws Exception {
		Activity groups = App.open(App.mainMenu(), R.id.main7_layout);
		// Each tab after the first is visited online once so that its reply is kept. awaitReply
		// after each click waits for that tab's dialog to close.
		for (int tab : new int[] { R.id.tv_jblb, R.id.tv_jbhdz, R.id.tv_dqhdz }) {
			groups.findViewById(tab).performClick();
			awaitReply();
		}
		// From here on every request fails. Each tab must then show its own kept list, and the two
		// checks below would catch one tab replaying another tab's list.
		offline();
		groups.findViewById(R.id.tv_jblb).performClick();
		awaitReply();
		assertEquals(asList("医药卫生界", "教育界", "经济界"), rows(groups, R.id.jb_lv, R.id.tv_jc));
		groups.findViewById(R.id.tv_jbhdz).performClick();
		awaitReply();
		assertEquals(asList("医卫活动组", "教育活动组"), rows(groups, R.id.jbhd_lv, R.id.tv_jc));
	}

	@Test
	public void offlineMenuTreeReplaysEachMenusOwnLevel() throws Exception {
		Activity menu = App.mainMenu();
		Activity tree = App.open(menu, R.id.main8_layout);
		// Loads the root level, then the level under the third root item, then the people of that
		// level's second item, all while online.
		rows(tree, R.id.lv, R.id.tv_name);
		tap(tree, R.id.lv, 2);
		App.waitUntil(() -> rows(tree, R.id.lv, R.id.tv_name).equals(asList("医药卫生界", "教育界")));
		tap(tree, R.id.lv, 1);
		rows(tree, R.id.user_listview, R.id.tv_name);
		offline();
		// A fresh screen opened offline from the same menu must still build both the root and the
		// tapped level from the earlier replies.
		Activity again = App.open(menu, R.id.main8_layout);
		assertEquals(asList("全体委员", "专委会", "界别"), rows(again, R.id.lv, R.id.tv_name));
		tap(again, R.id.lv, 2);
		awaitReply();
		assertEquals(asList("医药卫生界", "教育界"), rows(again, R.id.lv, R.id.tv_name));
	}

	@Test
	public void committeeListsItsMembersWithPictures() throws Exception {
		Activity list = members(R.id.tv_zwhlb, R.id.jc_lv, 0);
		assertEquals("经济委员会", text(list, R.id.tvTopBarTitle));
		assertEquals(asList("张伟"), rows(list, R.id.lv_zwh, R.id.tv_wyxm));
		View row = ((AdapterView<?>) list.findViewById(R.id.lv_zwh)).getChildAt(0);
		// The number, party, phone and committee fields are joined with spaces into one string for
		// a single comparison.
		assertEquals("001 民盟 021-59700001 经济委员会", text(row, R.id.tv_bh) + " " + text(row, R.id.tv_dp) + " "
				+ text(row, R.id.tv_dh) + " " + text(row, R.id.tv_zwh));
		ImageView picture = row.findViewById(R.id.contact_iv);
		App.waitUntil(() -> showsPicture(picture));
		// The served picture is two pixels wide, so a width of 2 shows that the server image was
		// decoded.
		assertEquals(2, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void sectorCellListsTheMembersOfItsValue() throws Exception {
		Activity list = members(R.id.tv_jblb, R.id.jb_lv, 1);
		// A sector cell opens a different list screen from a committee cell, but it fills the same
		// list and title views.
		App.assertScreen(WMH_ContactListJB_Activity.class, list);
		assertEquals("教育界", text(list, R.id.tvTopBarTitle));
		assertEquals(asList("李娜"), rows(list, R.id.lv_zwh, R.id.tv_wyxm));
	}

	@Test
	public void memberDetailIsReadOnlyAndCalls() throws Exception {
		Activity list = members(R.id.tv_zwhlb, R.id.jc_lv, 0);
		rows(list, R.id.lv_zwh, R.id.tv_wyxm);
		tap(list, R.id.lv_zwh, 0);
		Activity detail = App.awaitNext(list);
		App.assertScreen(WMH_ContactDetail_Activity.class, detail);
		// The title arrives with the reply, so the test waits for it before it reads the info
		// text.
		App.waitUntil(() -> text(detail, R.id.tv_title).equals("张伟"));
		assertTrue(text(detail, R.id.tvInfo).contains("经济委员会"));
		// The commit button is hidden, which is what makes the detail read-only.
		assertEquals(View.GONE, detail.findViewById(R.id.btCommit).getVisibility());
		detail.findViewById(R.id.rl_phone).performClick();
		assertEquals("tel:13800000001", dialed(detail));
		// The office row dials the unit number, which differs from the mobile number dialed just
		// before.
		detail.findViewById(R.id.rl_dwphone).performClick();
		assertEquals("tel:021-59700001", dialed(detail));
	}

	@Test
	public void menuTreeDrillsDownToPeopleAndTheirDetail() throws Exception {
		Activity tree = App.open(App.mainMenu(), R.id.main8_layout);
		assertEquals(asList("全体委员", "专委会", "界别"), rows(tree, R.id.lv, R.id.tv_name));
		tap(tree, R.id.lv, 2);
		App.waitUntil(() -> rows(tree, R.id.lv, R.id.tv_name).equals(asList("医药卫生界", "教育界")));
		tap(tree, R.id.lv, 1);
		assertEquals(asList("李娜"), rows(tree, R.id.user_listview, R.id.tv_name));
		View row = ((AdapterView<?>) tree.findViewById(R.id.user_listview)).getChildAt(0);
		assertEquals("电话：021-59700002 单位：青浦区第一中学 政协职务：委员",
				text(row, R.id.tv_tel) + " " + text(row, R.id.tv_dw) + " " + text(row, R.id.tv_zxzw));
		// Once people are shown, the level list is hidden.
		assertEquals(View.GONE, tree.findViewById(R.id.lv).getVisibility());
		tap(tree, R.id.user_listview, 0);
		// The started intent is inspected rather than run, to check that the tapped person's GUID
		// travels in the UserGuid extra.
		Intent detail = shadowOf(tree).getNextStartedActivity();
		assertEquals(WMH_ContactDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(LINA_GUID, detail.getStringExtra("UserGuid"));
	}

	@Test
	public void secondTapBeforeTheReplyShowsTheLevelTappedLast() throws Exception {
		Activity tree = App.open(App.mainMenu(), R.id.main8_layout);
		rows(tree, R.id.lv, R.id.tv_name);
		tap(tree, R.id.lv, 0);
		// The second tap comes before the first tap's reply arrives. The screen must end on the
		// level that was tapped last.
		tap(tree, R.id.lv, 2);
		// Requiring every shown dialog to be closed ensures a late reply to the first tap has
		// already had its chance to replace the list.
		App.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
				&& rows(tree, R.id.lv, R.id.tv_name).equals(asList("医药卫生界", "教育界")));
		// The people list that the first tap would have loaded must stay hidden.
		assertEquals(View.GONE, tree.findViewById(R.id.user_listview).getVisibility());
	}

	@Test
	public void letterBarJumpsToItsMemberAndPicturesLoad() throws Exception {
		Activity tree = App.open(App.mainMenu(), R.id.main8_layout);
		rows(tree, R.id.lv, R.id.tv_name);
		tap(tree, R.id.lv, 0);
		assertEquals(asList("李娜", "张伟"), rows(tree, R.id.user_listview, R.id.tv_name));
		AdapterView<?> people = tree.findViewById(R.id.user_listview);
		ImageView zhang = people.getChildAt(1).findViewById(R.id.iv_head);
		// One person has a server photo and the other gets the R.drawable.head placeholder. The
		// waits let both finish loading before the checks.
		App.waitUntil(() -> showsPicture(zhang));
		ImageView li = people.getChildAt(0).findViewById(R.id.iv_head);
		App.waitUntil(() -> li.getDrawable() != null);
		assertEquals(R.drawable.head, shadowOf(li.getDrawable()).getCreatedFromResId());

		for (String letter : new String[] { "Z", "L" }) {
			View bar = tree.findViewById(R.id.alphaView);
			// The bar is taken as 27 equal slots from its top, with A in the first, and the touch
			// lands mid-slot. For example Z has index 25, so y is height × 25.5 / 27, and L has
			// index 11, so y is height × 11.5 / 27.
			float y = bar.getHeight() * (letter.charAt(0) - 'A' + 0.5f) / 27;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
			// Waits until the list has laid itself out after the jump, so that getSelectedView
			// returns the row the letter chose.
			App.waitUntil(() -> !people.isLayoutRequested() && people.getSelectedView() != null);
			assertEquals(letter.equals("Z") ? "张伟" : "李娜", text(people.getSelectedView(), R.id.tv_name));
		}
		// The loop ends on L, so tapping the selected row must open the detail carrying LINA_GUID.
		tap(tree, R.id.user_listview, people.getSelectedItemPosition());
		assertEquals(LINA_GUID, shadowOf(tree).getNextStartedActivity().getStringExtra("UserGuid"));
	}
}
