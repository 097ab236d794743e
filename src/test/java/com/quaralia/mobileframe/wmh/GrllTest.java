/*
 * Checks the yearly duty-record screen. Each year tab loads its own report into a web view, and
 * the top-bar button loads the chosen year's duty list page for the logged-in member. A report
 * already seen is shown again when the service stops answering. dutyRecord opens the screen and
 * waits for the year tabs, and tapYear clicks a tab by its index.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GrllTest {

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	/** 个人履职 with its year tabs shown */
	static Activity dutyRecord() throws Exception {
		Activity duty = App.open(App.mainMenu(), R.id.main9_layout);
		ViewGroup years = duty.findViewById(R.id.ll_top_year);
		// The seeded data gives two years, so the tests use tab indexes 0 and 1.
		App.waitUntil(() -> years.getChildCount() == 2);
		return duty;
	}

	static void tapYear(Activity duty, int tab) {
		((ViewGroup) duty.findViewById(R.id.ll_top_year)).getChildAt(tab).performClick();
	}

	@Test
	public void eachYearShowsItsReportAndDutyList() throws Exception {
		Activity duty = dutyRecord();
		ViewGroup years = duty.findViewById(R.id.ll_top_year);
		assertEquals("2024年", ((TextView) years.getChildAt(0)).getText().toString());
		assertEquals("2023年", ((TextView) years.getChildAt(1)).getText().toString());
		// The first tab's report loads without a click.
		App.waitUntil(() -> App.page(duty, R.id.wv).contains("2024年度履职简报"));
		tapYear(duty, 1);
		App.waitUntil(() -> App.page(duty, R.id.wv).contains("2023年度履职简报"));

		duty.findViewById(R.id.tvTopBarRight).performClick();
		WebView wv = duty.findViewById(R.id.wv);
		App.waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The duty list URL carries the selected year, here the second tab's, together with the
		// member's GUID.
		assertTrue(url, url.endsWith("/2023/DutyList.aspx?UserGuid=" + App.MEMBER_GUID));
		String page = App.fetch(url);
		// The fetched page must contain one expected duty entry and must not contain another.
		assertTrue(page, page.contains("参加专委会视察"));
		assertFalse(page, page.contains("社区医疗服务"));
	}

	@Test
	public void dutyListWaitsForAYear() throws Exception {
		// Deleting every duty row of the member leaves no years, so no tabs are built.
		StandInServer.store().delete("grll_duty", d -> d.get("UserGuid").equals(App.MEMBER_GUID));
		Activity duty = App.open(App.mainMenu(), R.id.main9_layout);
		ContactTest.awaitReply();
		duty.findViewById(R.id.tvTopBarRight).performClick();
		// With no year chosen, the top-bar click must build no tabs and load no URL.
		assertEquals(0, ((ViewGroup) duty.findViewById(R.id.ll_top_year)).getChildCount());
		assertNull(shadowOf((WebView) duty.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void offlineEachYearReplaysItsOwnReport() throws Exception {
		Activity duty = dutyRecord();
		App.waitUntil(() -> App.page(duty, R.id.wv).contains("2024年度履职简报"));
		tapYear(duty, 1);
		App.waitUntil(() -> App.page(duty, R.id.wv).contains("2023年度履职简报"));
		// Both year reports and the duty list are loaded online before the service is cut off.
		duty.findViewById(R.id.tvTopBarRight).performClick();
		ContactTest.awaitReply();
		ContactTest.offline();
		// Going back to the first year offline must replay that year's own report, not the one
		// shown last.
		tapYear(duty, 0);
		ContactTest.awaitReply();
		assertTrue(App.page(duty, R.id.wv), App.page(duty, R.id.wv).contains("2024年度履职简报"));
	}
}
