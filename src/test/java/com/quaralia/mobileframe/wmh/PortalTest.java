package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.bizlogic.utils.SDCardHelp;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.about.WMH_About_Activity;
import com.quaralia.mobileframe.wmh.view.main.WMH_Main_Activity;
import com.quaralia.mobileframe.wmh.view.news.WMH_NewsDetail_Activity;
import com.quaralia.mobileframe.wmh.view.news.WMH_NewsPic_Activity;
import com.quaralia.mobileframe.wmh.view.newsbyurl.WMH_NewsUrlDetail_Activity;
import com.quaralia.mobileframe.wmh.view.user.WMH_User_Detail_Activity;
import com.quaralia.mobileframe.wmh.widget.focus.FocusImgView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	/**
	 * Both the launcher query in portal() and the HEAD_PICS path are built from this package name.
	 */
	static final String PKG = "com.quaralia.mobileframe.wmh";
	/** where the portal keeps head pictures: "data/data/<pkg>/files/", relative as the code names it */
	static final File HEAD_PICS = new File("data/data/" + PKG + "/files");

	/**
	 * This is static so that the static portal() helper can record what it opens. It is emptied
	 * after every test once each entry has been finished.
	 */
	private static final List<Activity> portals = new ArrayList<>();

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	@After
	public void stopCarousels() {
		// Finishing every portal the test opened stops its carousel before the next test starts.
		for (Activity a : portals) {
			a.finish();
		}
		portals.clear();
		// The gallery field is static and outlives the activity. Nulling it makes fourPictures
		// report false until a new portal has set it again.
		FocusImgView.mFocusImgGallery = null;
		// HEAD_PICS lies under the relative "data" directory, so deleting that directory also
		// removes the cached head pictures.
		SDCardHelp.delete(new File("data"));
	}

	/** the portal, opened through its own MAIN/LAUNCHER entry */
	static Activity portal() {
		// Only the main activity is accepted among the package's MAIN/LAUNCHER matches, so these
		// tests fail if the manifest stops declaring it as the launcher entry.
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
		for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (ri.activityInfo.name.equals(WMH_Main_Activity.class.getName())) {
				// The activity is built with the resolved intent, and setup() takes it through
				// create, start and resume before any test reads its views.
				Activity a = Robolectric.buildActivity(WMH_Main_Activity.class,
						main.setClassName(app, ri.activityInfo.name)).setup().get();
				portals.add(a);
				return a;
			}
		}
		// This is reached when no launcher match names the main activity, including when the query
		// returns nothing.
		throw new AssertionError("the portal has no launcher entry");
	}

	/** the carousel's picture at a position */
	static Bitmap headPicture(int i) {
		// This throws a NullPointerException if the gallery has not been set, so callers check it
		// first, as fourPictures does.
		Gallery g = FocusImgView.mFocusImgGallery;
		// The adapter builds a fresh view with no view to reuse. The casts assume each item is an
		// ImageView holding a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) g.getAdapter().getView(i, null, g)).getDrawable()).getBitmap();
	}

	static boolean fourPictures() {
		for (int i = 0; i < 4; i++) {
			// Returning false while the gallery is still null, instead of letting headPicture
			// throw, lets this method serve as a wait condition.
			if (FocusImgView.mFocusImgGallery == null || headPicture(i) == null) {
				return false;
			}
		}
		return true;
	}

	static FocusImgView carousel(Activity portal) {
		// The carousel is the first child of the image layout.
		return (FocusImgView) ((ViewGroup) portal.findViewById(R.id.imagelayout)).getChildAt(0);
	}

	static String caption(FocusImgView v) {
		// The caption is the carousel's second child.
		return ((TextView) v.getChildAt(1)).getText().toString();
	}

	/** what the screen handed on to Android's share intent */
	static Intent awaitShare(Activity a) {
		// getNextStartedActivity removes the intent it returns. A second share in the same test
		// therefore waits for a new start and never sees the old one.
		App.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static String row(ListView lv, int i) {
		// On this list each row view is itself the TextView that holds the title.
		return ((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString();
	}

	static String shownHtml(Activity detail) {
		WebView wv = detail.findViewById(R.id.content);
		// Only loadDataWithBaseURL is checked here, because the detail screen renders its HTML
		// that way rather than loading a URL.
		App.waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/** 设置 → 字体 → the size at that position */
	static void chooseFontSize(Activity portal, int which) throws Exception {
		// The top bar's right button opens settings. The font row there opens a list dialog whose
		// item position picks the size: 0 gives font-size:22px in the detail test, and 2 is stored
		// as "小号字".
		App.open(portal, R.id.tvTopBarRight).findViewById(R.id.rl_chacator_setting).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void portalShowsFourNewestHeadNewsWithPicturesAndUploadsTheErrorLog() throws Exception {
		// The error log is written before the portal opens so that its startup upload has
		// something to send. The test ends by checking that the server received it and the local
		// file is gone.
		ApplicationUtils.saveErrorLog(new IllegalStateException("portal-crash"));
		Activity portal = portal();
		App.waitUntil(PortalTest::fourPictures);
		FocusImgView v = carousel(portal);
		assertEquals("区政协召开十五届常委会第十次会议", caption(v));
		// The carousel's tag follows the InfoID of the item it shows, news-h1 first.
		assertEquals("news-h1", v.getTag());
		// Only the first pixel of pictures 0 and 3 is compared, which is enough to tell the
		// server's pictures apart.
		assertEquals(0xFFC62828, headPicture(0).getPixel(0, 0));
		assertEquals(0xFFEF6C00, headPicture(3).getPixel(0, 0));
		// the screen's cache: the list under its key, the pictures as files named by attachment
		String cached = DBFrameUtil.getConfigValue("NEWSLIST00240");
		// The cache holding news-h4 but not news-h5 shows that exactly the four newest head items
		// are kept.
		assertTrue(cached.contains("news-h4"));
		assertFalse(cached.contains("news-h5"));
		assertTrue(new File(HEAD_PICS, "pic-h4").isFile());

		App.waitUntil(() -> !StandInServer.store().table("errlogs").isEmpty());
		assertTrue(StandInServer.store().table("errlogs").get(0).get("Content").contains("portal-crash"));
		assertFalse(ApplicationUtils.getErrorLogFile().exists());
	}

	@Test
	public void headNewsSwitchEveryThreeSecondsAndShowFromCacheAtOnce() throws Exception {
		// The start time is taken before the portal opens, so the gap measured at the first switch
		// covers the full delay.
		long start = System.currentTimeMillis();
		Activity first = portal();
		App.waitUntil(PortalTest::fourPictures);
		App.waitUntil(() -> FocusImgView.mFocusImgGallery.getSelectedItemPosition() == 1);
		// Reaching position 1 no sooner than 3000 ms after opening means the carousel does not
		// switch before its three-second interval.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		App.waitUntil(() -> "news-h2".equals(carousel(first).getTag()));
		assertEquals("区政协主席会议专题协商营商环境", caption(carousel(first)));
		first.finish();

		// next start: the cached list and pictures show before any reply
		StandInServer.store().table("portalnews").clear();
		Activity again = portal();
		assertEquals("区政协召开十五届常委会第十次会议", caption(carousel(again)));
		assertEquals(0xFF2E7D32, headPicture(2).getPixel(0, 0));
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeLeaving() throws Exception {
		Activity portal = portal();
		// Selecting tab 2 shows its layout, hides tab 1's layout and disables the tab 2 button
		// itself, so the selected tab cannot be clicked again.
		portal.findViewById(R.id.tab2).performClick();
		assertEquals(View.VISIBLE, portal.findViewById(R.id.tab2Layout).getVisibility());
		assertEquals(View.GONE, portal.findViewById(R.id.tab1Layout).getVisibility());
		assertFalse(portal.findViewById(R.id.tab2).isEnabled());
		assertTrue(portal.findViewById(R.id.tab1).isEnabled());

		// Back does not finish the portal on its own. It only raises the confirmation dialog, and
		// the positive button is what finishes the activity.
		portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(portal.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitUntil(portal::isFinishing);
	}

	@Test
	public void newsListPagesByTwentyNewestFirst() throws Exception {
		Activity news = App.open(portal(), R.id.main1_layout);
		ListView lv = list(news);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		assertEquals("委员围绕教育开展专题调研", row(lv, 0));
		PullToRefreshListView ptr = news.findViewById(R.id.pullToRefreshListView);
		// The footer is the last child of the pull-to-refresh view, and clicking it loads the next
		// page.
		TextView footer = (TextView) ptr.getChildAt(ptr.getChildCount() - 1);
		footer.performClick();
		// The list holds 22 items in all, so the second page adds only 2, and the footer then
		// reports that no more data is left.
		App.waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("界别小组就人才引进召开座谈会", row(lv, 21));
		assertEquals("没有更多数据了", footer.getText().toString());
	}

	@Test
	public void pullDownPutsNewerNewsOnTop() throws Exception {
		Activity news = App.open(portal(), R.id.main1_layout);
		ListView lv = list(news);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		// The new item is dated after every existing item, so a pull-down must place it on top and
		// push the previous first row to index 1.
		App.insert("portalnews", "InfoID", "news-new", "CateNum", "002002", "IsHeadNews", "0",
				"Title", "区政协召开新闻通气会", "InfoDate", "2025-06-01 08:00:00");
		WebInfoTest.pullDown(news.findViewById(R.id.pullToRefreshListView));
		App.waitUntil(() -> lv.getAdapter().getCount() == 21);
		assertEquals("区政协召开新闻通气会", row(lv, 0));
		assertEquals("委员围绕教育开展专题调研", row(lv, 1));
	}

	/**
	 * On a news list of that many items: a failed pull-up, then one that loads the rest; then a
	 * pull-down of a whole page of newer items, after which pull-up goes on from its page 2.
	 */
	static void pagesOnAfterAFailureAndAFreshPage(Activity news, int items) {
		ListView lv = list(news);
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		String first = row(lv, 0);
		PullToRefreshListView ptr = news.findViewById(R.id.pullToRefreshListView);
		// The failed pull-up must report the network error. The next pull-up reaching all items
		// shows that the failure did not skip a page.
		assertEquals("网络连接失败，请稍后再试", App.offline(() -> WebInfoTest.pullUp(ptr)));
		WebInfoTest.pullUp(ptr);
		App.waitUntil(() -> lv.getAdapter().getCount() == items);

		for (int i = 1; i <= 20; i++) {
			// Dates 2025-07-01 to 2025-07-20 (from %02d) are newer than every existing item, so
			// together they fill a whole first page, with item 20 the newest.
			App.insert("portalnews", "InfoID", "news-new" + i, "CateNum", "002002", "IsHeadNews", "0",
					"Title", "新一期委员履职动态" + i, "InfoDate", String.format("2025-07-%02d 08:00:00", i));
		}
		WebInfoTest.pullDown(ptr);
		// A pull-down replaces the list with one fresh page. The count drops back to 20 rather
		// than growing.
		App.waitUntil(() -> lv.getAdapter().getCount() == 20);
		assertEquals("新一期委员履职动态20", row(lv, 0));
		WebInfoTest.pullUp(ptr);
		App.waitUntil(() -> lv.getAdapter().getCount() == 40);
		// The 20 new items take page 1, so page 2 must start with the old first row at index 20.
		// This shows that paging restarts from the refreshed page.
		assertEquals(first, row(lv, 20));
	}

	@Test
	public void newsListPagesOnAfterAFailedLoadAndAFreshPage() throws Exception {
		// The news list holds 22 items, so the recovered pull-up adds 2.
		pagesOnAfterAFailureAndAFreshPage(App.open(portal(), R.id.main1_layout), 22);
	}

	@Test
	public void urlNewsListPagesOnAfterAFailedLoadAndAFreshPage() throws Exception {
		// The URL news list holds 28 items, so its recovered pull-up adds 8.
		pagesOnAfterAFailureAndAFreshPage(App.open(portal(), R.id.main2_layout), 28);
	}

	@Test
	public void detailShowsInChosenFontSizeAndSharesTitleAndLink() throws Exception {
		Activity portal = portal();
		chooseFontSize(portal, 0);
		Activity news = App.open(portal, R.id.main1_layout);
		App.waitUntil(() -> list(news).getAdapter().getCount() == 20);
		// Position 1 is the item whose share link must end in news-02.
		list(news).performItemClick(null, 1, 0);
		Activity detail = App.awaitNext(news);
		App.assertScreen(WMH_NewsDetail_Activity.class, detail);
		String html = shownHtml(detail);
		assertTrue(html.contains("font-size:22px"));
		assertTrue(html.contains("界别小组就医疗召开座谈会"));
		assertTrue(html.contains("发布时间: 2025-05-29"));

		detail.findViewById(R.id.tvTopBarRight).performClick();
		String text = awaitShare(detail).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("界别小组就医疗召开座谈会"));
		// The link is built from the server host on port 8080 under /portal/news/ plus the item's
		// InfoID.
		assertTrue(text.contains("http://" + StandInServer.host() + ":8080/portal/news/news-02"));
	}

	@Test
	public void fontSizeIsKept() throws Exception {
		chooseFontSize(portal(), 2);
		// The chosen size is stored by name in the config table, and a freshly opened portal's
		// settings screen reads it back.
		assertEquals("小号字", DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME));
		Activity again = App.open(portal(), R.id.tvTopBarRight);
		assertEquals("小号字", ((TextView) again.findViewById(R.id.tv_ztdx)).getText().toString());
	}

	@Test
	public void urlDetailLoadsTheItemsPageAndSharesEvenBeforeItArrives() throws Exception {
		Activity list = App.open(portal(), R.id.main2_layout);
		App.waitUntil(() -> list(list).getAdapter().getCount() == 20);
		assertEquals("区政协召开十五届常委会第十次会议", row(list(list), 0));
		list(list).performItemClick(null, 0, 0);
		Activity detail = App.awaitNext(list);
		App.assertScreen(WMH_NewsUrlDetail_Activity.class, detail);
		// 分享 before the reply: no link yet
		detail.findViewById(R.id.tvTopBarRight).performClick();
		// The page has not loaded yet, so the share text has its prefix but no title or link.
		assertTrue(awaitShare(detail).getStringExtra(Intent.EXTRA_TEXT).startsWith("//分享"));

		WebView wv = detail.findViewById(R.id.content);
		String page = "http://" + StandInServer.host() + ":8080/portal/news/news-h1";
		// Once the web view has loaded the item's own page URL, fetching that page directly
		// confirms the server serves the item there.
		App.waitUntil(() -> page.equals(shadowOf(wv).getLastLoadedUrl()));
		assertTrue(App.fetch(page).contains("区政协召开十五届常委会第十次会议"));
		detail.findViewById(R.id.tvTopBarRight).performClick();
		String text = awaitShare(detail).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("区政协召开十五届常委会第十次会议"));
		assertTrue(text.contains(page));
	}

	@Test
	public void pictureInDetailFitsTheWidthAndIsSavedAndShared() throws Exception {
		Activity news = App.open(portal(), R.id.main1_layout);
		App.waitUntil(() -> list(news).getAdapter().getCount() == 20);
		list(news).performItemClick(null, 0, 0);
		Activity detail = App.awaitNext(news);
		String html = shownHtml(detail);
		// No size was chosen in this test, and the HTML then carries 19px.
		assertTrue(html.contains("font-size:19px"));
		// The greedy leading .* makes this capture the last src attribute that starts with http.
		// With no match, replaceAll leaves the whole HTML unchanged.
		String src = html.replaceAll("(?s).*src=\"(http[^\"]+)\".*", "$1");
		WebView wv = detail.findViewById(R.id.content);
		// The web view client is called directly, as a tap on the picture link would call it, and
		// it opens the picture viewer.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, src);
		Activity pic = App.next(detail);
		App.assertScreen(WMH_NewsPic_Activity.class, pic);
		ImageView iv = pic.findViewById(R.id.imageview);
		App.waitUntil(() -> iv.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// The shown bitmap is scaled to the display width, with its height at 100/160 of that
		// width. For example, 480 px wide gives 480 * 100 / 160 = 300 px high, using integer
		// division.
		assertEquals(pic.getWindowManager().getDefaultDisplay().getWidth(), shown.getWidth());
		assertEquals(shown.getWidth() * 100 / 160, shown.getHeight());

		pic.findViewById(R.id.save).performClick();
		assertEquals("保存成功!", App.awaitToast());
		// Exactly one .png in DCIM/Camera under external storage is expected after a single save.
		String[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".png"));

		pic.findViewById(R.id.share).performClick();
		Intent share = awaitShare(pic);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.png");
		// The shared stream must point at temp.png in external storage, and the text must carry
		// the picture's link.
		assertEquals(Uri.fromFile(temp), stream);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(src));
	}

	@Test
	public void pictureThatIsNoImageLeavesTheViewerEmptyAndNothingToSave() throws Exception {
		// as on a device, a body that is not an image decodes to no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The stored content of attachment pic-c1 is replaced with a body that does not decode to
		// an image.
		StandInServer.store().find("portalpics", "AttachGuid", "pic-c1").put("Content", "bm90IGEgcGljdHVyZQ==");
		Activity news = App.open(portal(), R.id.main1_layout);
		App.waitUntil(() -> list(news).getAdapter().getCount() == 20);
		list(news).performItemClick(null, 0, 0);
		Activity detail = App.awaitNext(news);
		String src = shownHtml(detail).replaceAll("(?s).*src=\"(http[^\"]+)\".*", "$1");
		WebView wv = detail.findViewById(R.id.content);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, src);
		Activity pic = App.next(detail);
		// the viewer asks for the picture after a second
		long answered = System.currentTimeMillis() + 3000;
		// The check is for something never appearing, so it cannot wait on a condition. It waits a
		// fixed three seconds, past the viewer's one-second request.
		App.waitUntil(() -> System.currentTimeMillis() > answered);
		assertNull(((ImageView) pic.findViewById(R.id.imageview)).getDrawable());

		// Resetting first means any toast seen afterwards can only come from the save click.
		ShadowToast.reset();
		pic.findViewById(R.id.save).performClick();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").exists());
	}

	@Test
	public void urlDetailOfAnItemGoneSharesWithoutALink() throws Exception {
		Activity list = App.open(portal(), R.id.main2_layout);
		App.waitUntil(() -> list(list).getAdapter().getCount() == 20);
		// The item is deleted only after the list has loaded, so its row is still shown while the
		// detail request finds nothing.
		StandInServer.store().delete("portalnews", n -> "news-h1".equals(n.get("InfoID")));
		list(list).performItemClick(null, 0, 0);
		Activity detail = App.awaitNext(list);
		assertEquals("记录不存在", App.awaitToast());
		detail.findViewById(R.id.tvTopBarRight).performClick();
		String text = awaitShare(detail).getStringExtra(Intent.EXTRA_TEXT);
		// Without a loaded item the share text is just the prefix, the app name, a colon and two
		// spaces.
		assertEquals("//分享" + detail.getString(R.string.app_name) + ":  ", text);
	}

	@Test
	public void settingsShowCacheSizeAndClearIt() throws Exception {
		Activity portal = portal();
		Application app = RuntimeEnvironment.getApplication();
		write(new File(app.getCacheDir(), "page.tmp"), 2048);
		File images = new File(SDCardHelp.getPath(app, app.getString(R.string.wmh_cachespath)));
		write(new File(images, "a.png"), 1024);
		DBFrameUtil.setFrameCache("GetTXLMenu1", "<MenuList/>");
		Activity settings = App.open(portal, R.id.tvTopBarRight);
		TextView size = settings.findViewById(R.id.cachesize_txt);
		// The expected 3.00KB is the two files' 2048 + 1024 = 3072 bytes divided by 1024.
		assertEquals("3.00KB", size.getText().toString());

		settings.findViewById(R.id.rl_clear).performClick();
		// After clearing, the size reads "0KB", without decimals. The image directory, the page
		// file and the frame cache entry must all be gone.
		assertEquals("0KB", size.getText().toString());
		assertFalse(images.exists());
		assertFalse(new File(app.getCacheDir(), "page.tmp").exists());
		assertNull(DBFrameUtil.getFrameCacheValue("GetTXLMenu1"));
	}

	@Test
	public void updateCheckWorksWhenThePortalIsOpenedFirst() throws Exception {
		Activity settings = App.open(portal(), R.id.tvTopBarRight);
		settings.findViewById(R.id.rl_update).performClick();
		App.waitUntil(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutShowsNameAndVersionAndTheLoginRowFollowsLoginAndLogout() throws Exception {
		Activity settings = App.open(portal(), R.id.tvTopBarRight);
		Activity about = App.open(settings, R.id.rl_more_about_us);
		App.assertScreen(WMH_About_Activity.class, about);
		// The about screen shows the app's name together with its version.
		assertEquals("政协委员V5.0", ((TextView) about.findViewById(R.id.tvName)).getText().toString());
		TextView status = settings.findViewById(R.id.tv_login);
		assertEquals("未登录", status.getText().toString());

		Activity login = App.open(settings, R.id.rl_mytongzhou);
		App.assertScreen(WMH_Login_Activity.class, login);
		App.login(login, App.MEMBER, App.PASSWORD);
		// The settings screen reads the login state again on resume. Calling onResume directly
		// plays the return to it from the login screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
		assertEquals("已登录", status.getText().toString());
		// Once a member is logged in, the same row opens the user detail instead of the login
		// screen.
		Activity user = App.open(settings, R.id.rl_mytongzhou);
		App.assertScreen(WMH_User_Detail_Activity.class, user);
		assertTrue(((TextView) user.findViewById(R.id.tvName)).getText().toString().startsWith("张伟"));

		// The status row in a freshly opened portal's settings shows that the logout click cleared
		// the stored login.
		settings.findViewById(R.id.rl_tczh).performClick();
		Activity again = App.open(portal(), R.id.tvTopBarRight);
		assertEquals("未登录", ((TextView) again.findViewById(R.id.tv_login)).getText().toString());
	}

	private static void write(File f, int bytes) throws Exception {
		// Parent directories are created first, because the cache and image directories may not
		// exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// The file holds the given number of zero bytes, since only its size counts toward the
		// cache total.
		out.write(new byte[bytes]);
		out.close();
	}
}
