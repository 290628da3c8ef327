/*
 * Robolectric tests of Home's map and teacher list, the city picker, the keyword place search, the
 * teacher filter and the prompts Home shows on its first open. Most tests go through
 * homeController, which marks the first-run flags as done in preferences, sets the device fix with
 * device(), starts the app and opens Home; the first-open test skips the flags so it sees the
 * guide and questions. Screens that Home starts for a result are finished by a tap and then handed
 * back with back(from, to), which delivers their result code and intent to Home. List rows are
 * read through the adapter, and touch builds raw MotionEvents for the mode switch, the picker's
 * index bar and the pull-to-refresh drag.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.activities.CampaignDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.FilterTeacherActivity;
import nearby.ddzuqin.com.nearby_c.activities.GuideActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.KeywordSearchActivity;
import nearby.ddzuqin.com.nearby_c.activities.SelectCityActivity;
import nearby.ddzuqin.com.nearby_c.activities.TeacherIntroductionActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.IknowDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.IknowDialogCampaign;
import nearby.ddzuqin.com.nearby_c.model.Campaign;
import nearby.ddzuqin.com.nearby_c.model.CityItem;
import nearby.ddzuqin.com.nearby_c.model.Teacher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's map and list, the city picker, the place search, the filter and Home's first-open
 * prompts, each from the app's start with a device fix near Beijing's 朝阳区; then the rules they rest on.
 */
public class HomeMapTest extends AppTestBase {
	/**
	 * The device fix used by most tests; camera checks compare against it when Home centres on the
	 * device.
	 */
	static final double LAT = 39.922, LNG = 116.444;

	/** Grants location and sets the device's last known fix (null: no permission, no fix). */
	static void device(LatLng fix) {
		Application app = RuntimeEnvironment.getApplication();
		// The user starts the app with a tap, so its screens are in touch mode.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		if (fix == null) {
			return;
		}
		// Both fine and coarse permissions are granted so whichever one the app asks for is
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(fix.latitude);
		l.setLongitude(fix.longitude);
		// The fix is stamped with the current time rather than left at 0.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** A later start (guide and location question answered before) at the fix: Splash → Home. */
	static HomeActivity home(LatLng fix) {
		return homeController(fix).get();
	}

	static ActivityController<HomeActivity> homeController(LatLng fix) {
		// commit() writes the flags at once, before the app starts, so the guide and both
		// first-run questions are skipped.
		prefs().edit().putBoolean("isFirst", false).putBoolean("isFirstGuid", false).putBoolean("isFirstLoc", false).commit();
		device(fix);
		// The fix and touch mode are set before the start, so the first screens already see them.
		AppStartTest.start();
		return openController(HomeActivity.class);
	}

	static AMap map(Activity home) {
		return ((MapView) home.findViewById(R.id.map)).getMap();
	}

	static void assertCamera(Activity home, double lat, double lng) {
		LatLng target = map(home).getCameraPosition().target;
		// The camera must sit on the expected point exactly, so the tolerance is 1e-9 degrees.
		assertEquals(lat, target.latitude, 1e-9);
		assertEquals(lng, target.longitude, 1e-9);
	}

	/** Home's teacher rows as shown: "name distance price". */
	static List<String> rows(Activity home) {
		ListView lv = (ListView) home.findViewById(R.id.lv_teachlist);
		List<String> out = new ArrayList<>();
		Adapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Positions whose item is null are skipped, so only teacher rows are read and the
			// list's non-data rows are left out.
			if (ad.getItem(i) != null) {
				View row = row(lv, i);
				out.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_distance) + " " + text(row, R.id.tv_price));
			}
		}
		return out;
	}

	/** The names of Home's rows, in order. */
	static List<String> names(Activity home) {
		List<String> out = new ArrayList<>();
		for (String row : rows(home)) {
			// The name is the text before the first space: a row "X 距您616m ￥120/课时" gives "X".
			out.add(row.substring(0, row.indexOf(' ')));
		}
		return out;
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	static void back(Activity from, Activity to) {
		// The started-for-result record holds the request code, so the result reaches the right
		// handler; the source must already be finishing, so back is called after the tap that ends
		// that screen.
		ShadowActivity.IntentForResult r = shadowOf(to).getNextStartedActivityForResult();
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(r.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant with no meta state; recycle returns the
		// event to the pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Slides the 兴趣培养/考级培训 switch to the right (on) or left. */
	static void toggle(Activity home, boolean on) {
		View t = home.findViewById(R.id.toggleView1);
		// An x of 10000 lies beyond the switch's right edge and 0 on its left edge, so a tap ends
		// on the chosen side whatever the view's width.
		float x = on ? 10000 : 0;
		touch(t, MotionEvent.ACTION_DOWN, x, 1);
		touch(t, MotionEvent.ACTION_UP, x, 1);
		settle();
	}

	/** The last guide dialog shown. */
	static Dialog guide() {
		Dialog last = null;
		// Shown dialogs are walked in order and the last IknowDialog kept; the result is null if
		// none was shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			last = d instanceof IknowDialog ? d : last;
		}
		return last;
	}

	static FilterTeacherActivity filter(HomeActivity home) {
		home.findViewById(R.id.ll_filter).performClick();
		return open(FilterTeacherActivity.class);
	}

	@Test
	public void openingHomeCentresOnTheFixAndListsTheCitysTeachers() {
		HomeActivity home = home(new LatLng(LAT, LNG));
		assertCamera(home, LAT, LNG);
		assertEquals("北京市", text(home, R.id.tv_district));
		assertEquals("北京市朝阳区", text(home, R.id.tv_adress));
		assertEquals("3", text(home, R.id.tv_count));
		List<String> at = new ArrayList<>();
		Marker second = null;
		// A teacher's marker is added once the avatar has loaded (on the image loader's threads).
		for (int i = 0; i < 20 && at.size() < 3; i++) {
			settle();
			at.clear();
			for (Marker m : map(home).getMapScreenMarkers()) {
				// The device's own marker carries no object, so only teacher markers are counted.
				if (m.getObject() != null) {
					at.add(m.getPosition().latitude + "");
					// The marker whose object is "1" is the one tapped below; the intent then
					// carries teacherId "2", so a marker's object and the teacher id differ.
					second = "1".equals(m.getObject()) ? m : second;
				}
			}
		}
		// The latitudes are sorted as strings so the check does not depend on the order the
		// avatars loaded in.
		at.sort(null);
		assertEquals(Arrays.asList("39.918", "39.9235", "39.93"), at);
		map(home).getOnMarkerClickListener().onMarkerClick(second);
		Intent teacher = nextStarted();
		assertStarted(TeacherIntroductionActivity.class, teacher);
		assertEquals("2", teacher.getStringExtra("teacherId"));
		assertEquals("map", teacher.getStringExtra("from"));
		assertEquals("兴趣培养", teacher.getStringExtra("teachMode"));
		assertEquals(LAT, ((LatLng) teacher.getParcelableExtra("latLng")).latitude, 1e-9);

		// The switch button shows the list view in place of the map.
		home.findViewById(R.id.iv_chang).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_teachlist).getVisibility());
		assertEquals(Arrays.asList("王静怡 距您418m ￥150-200/课时", "李明 距您616m ￥120/课时", "刘洋 距您2.4km ￥180/课时"), rows(home));
		// Sliding the switch on swaps the list to the other teaching mode, where the order changes
		// and one teacher joins.
		toggle(home, true);
		assertEquals(Arrays.asList("王静怡", "刘洋", "张晓燕"), names(home));

		ListView lv = (ListView) home.findViewById(R.id.lv_teachlist);
		// 王静怡 bound into the recycled row of 刘洋 (no brief comment) shows her comment again.
		assertTrue(texts(lv.getAdapter().getView(1, row(lv, 2), lv)).contains("[耐心细致，擅长启蒙]"));
		TextView header = (TextView) home.findViewById(R.id.tv_xlistview_header);
		// A 400-pixel downward drag from the top pulls the header far enough to start a refresh,
		// which the header text shows before settling.
		touch(lv, MotionEvent.ACTION_DOWN, 100, 100);
		touch(lv, MotionEvent.ACTION_MOVE, 100, 500);
		touch(lv, MotionEvent.ACTION_UP, 100, 500);
		assertEquals("正在刷新...", header.getText().toString());
		settle();
		// Once the refresh is done the header collapses to zero height and the list keeps its
		// three teachers.
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(3, names(home).size());
		// Position 3 is the last teacher row, and the intent carries the teaching mode the switch
		// selected.
		lv.performItemClick(null, 3, 3);
		teacher = nextStarted();
		assertEquals("3", teacher.getStringExtra("teacherId"));
		assertEquals("考级培训", teacher.getStringExtra("teachMode"));
	}

	/** The device's own marker follows a new fix after another screen covered Home. */
	@Test
	public void theOwnMarkerFollowsTheFixAfterAnotherScreen() {
		ActivityController<HomeActivity> c = homeController(new LatLng(LAT, LNG));
		// The new fix is set while Home is covered, so Home reads it on coming back.
		device(new LatLng(39.93, 116.45));
		back(c);
		Marker own = null;
		for (Marker m : map(c.get()).getMapScreenMarkers()) {
			own = m.getObject() == null ? m : own;
		}
		// The own marker moves to the new fix while the camera stays where Home first centred it.
		assertEquals(39.93, own.getPosition().latitude, 1e-9);
		assertCamera(c.get(), LAT, LNG);
	}

	@Test
	public void pickingACityMovesHomeThere() {
		HomeActivity home = home(new LatLng(LAT, LNG));
		home.findViewById(R.id.ll_district).performClick();
		SelectCityActivity pick = open(SelectCityActivity.class);
		assertEquals("北京市", text(pick, R.id.tv_current));
		View bar = pick.findViewById(R.id.index_bar);
		ListView all = (ListView) pick.findViewById(R.id.lv_main);
		// The index bar is split into 26 equal letter cells, with A at index 0, so S is cell 18;
		// adding 0.5 aims at the cell's centre.
		touch(bar, MotionEvent.ACTION_DOWN, 5, (18 + 0.5f) / 26 * bar.getHeight());
		touch(bar, MotionEvent.ACTION_UP, 5, (18 + 0.5f) / 26 * bar.getHeight());
		settle();
		assertEquals("S", text(pick, R.id.tv_index));
		// The touch scrolls the city list so the first city under S is at the top.
		assertEquals("上海市", ((CityItem) all.getItemAtPosition(all.getFirstVisiblePosition())).getName());
		// Typing swaps in the search list, which for this character holds one city.
		type(pick, R.id.et_serch, "深");
		ListView found = (ListView) pick.findViewById(R.id.lv_serch);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		back(pick, home);
		// Picking a city moves Home's camera to that city and reloads the list for it, with
		// distances measured from that city.
		assertCamera(home, 22.5431, 114.0579);
		assertEquals("深圳市", text(home, R.id.tv_district));
		assertEquals(Arrays.asList("孙浩 距您230m ￥650/课时"), rows(home));

		home.findViewById(R.id.ll_district).performClick();
		pick = open(SelectCityActivity.class);
		assertEquals("深圳市", text(pick, R.id.tv_current));
		// A hot-city button picks its city directly, with no search.
		pick.findViewById(R.id.tv_hot1).performClick();
		back(pick, home);
		assertEquals("上海市", text(home, R.id.tv_district));
		assertEquals(Arrays.asList("陈思"), names(home));
	}

	@Test
	public void searchingAPlaceMovesHomeThere() {
		HomeActivity home = home(new LatLng(LAT, LNG));
		home.findViewById(R.id.iv_serch).performClick();
		KeywordSearchActivity search = open(KeywordSearchActivity.class);
		// click returns the toast the tap showed; an empty keyword is refused before any search is
		// made.
		assertEquals("请输入地点关键字", click(search, R.id.btn_keyword_search));
		type(search, R.id.et_keyword, "福田");
		assertEquals("没有找到相关地点", click(search, R.id.btn_keyword_search));
		type(search, R.id.et_keyword, "海淀");
		click(search, R.id.btn_keyword_search);
		ListView lv = (ListView) search.findViewById(R.id.lv_keyword_result);
		assertEquals(1, lv.getAdapter().getCount());
		// Each result reads as the place name, a newline, then the full address.
		assertEquals("海淀区\n北京市海淀区", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		back(search, home);
		assertCamera(home, 39.959, 116.2982);
		assertEquals("北京市海淀区", text(home, R.id.tv_adress));
		assertEquals(Arrays.asList("刘洋 距您10.7km ￥180/课时", "李明 距您12.8km ￥120/课时", "王静怡 距您13.4km ￥150-200/课时"), rows(home));
		// The location button brings the camera and the address back to the device's fix.
		click(home, R.id.iv_location);
		assertCamera(home, LAT, LNG);
		assertEquals("北京市朝阳区", text(home, R.id.tv_adress));
	}

	@Test
	public void filteringShowsTheFilteredList() {
		HomeActivity home = home(new LatLng(LAT, LNG));
		home.findViewById(R.id.iv_chang).performClick();
		// Price order is chosen before filtering, and applying the filter puts the list back in
		// distance order.
		click(home, R.id.rb_price);
		FilterTeacherActivity f = filter(home);
		assertEquals("北京市 朝阳区", text(f, R.id.tv_teachscope));
		assertEquals("兴趣培养", text(f, R.id.tv_teachmode));
		assertEquals("不限", text(f, R.id.tv_teacher_gender));
		f.findViewById(R.id.tv_teacher_gender).performClick();
		choose("女");
		f.findViewById(R.id.btn_next).performClick();
		back(f, home);
		// After the filter comes back, the distance tab is the one checked.
		assertTrue(((RadioButton) home.findViewById(R.id.rb_distance)).isChecked());
		assertEquals("1", text(home, R.id.tv_count));
		assertEquals(Arrays.asList("王静怡"), names(home));
	}

	@Test
	public void firstOpenShowsTheGuideAsksForLocationOffersTheCampaignAndConfirmsExit() {
		// No flags are seeded here, so the start goes through the guide screen and Home's
		// first-run prompts.
		device(new LatLng(LAT, LNG));
		AppStartTest.start();
		open(GuideActivity.class).findViewById(R.id.btn_guide_start).performClick();
		HomeActivity home = open(HomeActivity.class);
		Dialog guide = guide();
		assertTrue(guide.isShowing());
		// Refusing location leaves the city empty while the guide dialog stays open beneath the
		// question.
		answer("是否允许获取当前位置", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", text(home, R.id.tv_district));
		guide.findViewById(R.id.btn_dialog_positive).performClick();

		// The next start: no guide after 我知道了, and 否 is asked again.
		AppStartTest.start();
		home = open(HomeActivity.class);
		// No new guide dialog is shown on the next start, so the last guide found is still the one
		// from the first start.
		assertEquals(guide, guide());
		answer("是否允许获取当前位置", AlertDialog.BUTTON_POSITIVE);
		assertEquals("北京市", text(home, R.id.tv_district));
		Dialog campaign = dialog();
		// The campaign dialog appears once location is allowed, and tapping its image opens the
		// campaign's detail.
		assertTrue(campaign instanceof IknowDialogCampaign && campaign.isShowing());
		campaign.findViewById(R.id.iv_dialog_campaign).performClick();
		Intent detail = nextStarted();
		assertStarted(CampaignDetailActivity.class, detail);
		assertTrue(((Campaign) detail.getSerializableExtra("campaign")).getDetailImg().endsWith("/img/campaign1.png"));

		// The back key asks before leaving; cancelling keeps Home open and confirming finishes it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = dialog();
		assertTrue(exit instanceof CommonDialog);
		assertEquals("您确定退出应用程序吗？", text(exit, R.id.tv_dialog_content));
		exit.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(home.isFinishing());
	}

	/** Sort tabs: distance, lowest price, most stars (ties by distance); the distance text in m or km. */
	@Test
	public void sortTabsOrderTheListAndDistancesReadInMetresOrKilometres() {
		HomeActivity home = home(new LatLng(LAT, LNG));
		home.findViewById(R.id.iv_chang).performClick();
		click(home, R.id.rb_price);
		// Price order puts the lowest price first; a range such as ￥150-200 sorts after ￥120.
		assertEquals(Arrays.asList("李明", "王静怡", "刘洋"), names(home));
		click(home, R.id.rb_star);
		assertEquals(Arrays.asList("王静怡", "李明", "刘洋"), names(home));
		toggle(home, true);
		assertEquals(Arrays.asList("张晓燕 距您12.9km ￥260/课时", "王静怡 距您418m ￥150-200/课时", "刘洋 距您2.4km ￥180/课时"), rows(home));
		click(home, R.id.rb_distance);
		assertEquals(Arrays.asList("王静怡", "刘洋", "张晓燕"), names(home));
		// Distances under 1000 m stay in metres and larger ones show kilometres to one decimal:
		// 1500 gives 1.5k and 12345 gives 12.3k.
		String[] metres = {"999", "1000", "1500", "12345"}, shown = {"999", "1.0k", "1.5k", "12.3k"};
		for (int i = 0; i < metres.length; i++) {
			assertEquals(shown[i], JSON.parseObject("{\"distance\":" + metres[i] + "}", Teacher.class).getDistance());
		}
	}

	/** The filter needs an area (empty when Home had no address); price bounds, type and area narrow the list; Home follows the
	 * filter to its area, and the filter follows the map to another city. */
	@Test
	public void filterNeedsAnAreaAndItsChoicesNarrowTheList() {
		// With no fix Home has no address, so the filter opens with an empty area and refuses to
		// apply until one is picked.
		HomeActivity home = home(null);
		FilterTeacherActivity f = filter(home);
		assertEquals("", text(f, R.id.tv_teachscope));
		assertEquals("请选择区域范围", click(f, R.id.btn_next));
		assertFalse(f.isFinishing());
		f.findViewById(R.id.tv_teachscope).performClick();
		choose("广东省", "深圳市", "福田区");
		assertEquals("广东省 深圳市 福田区", text(f, R.id.tv_teachscope));
		f.findViewById(R.id.tv_class_price).performClick();
		choose("600元以上");
		f.findViewById(R.id.btn_next).performClick();
		back(f, home);
		assertEquals(Arrays.asList("孙浩"), names(home));
		// Applying a filter in another city moves Home's camera and its city name to that area.
		assertCamera(home, 22.542, 114.056);
		assertEquals("深圳市", text(home, R.id.tv_district));

		f = filter(home);
		assertEquals("广东省 深圳市 福田区", text(f, R.id.tv_teachscope));
		// The filter opens with the choices it last applied.
		assertEquals("600元以上", text(f, R.id.tv_class_price));
		f.findViewById(R.id.tv_class_price).performClick();
		choose("500元-600元");
		f.findViewById(R.id.btn_next).performClick();
		back(f, home);
		// No teacher in the area falls within the new price range, so the count drops to 0.
		assertEquals("0", text(home, R.id.tv_count));

		f = filter(home);
		f.findViewById(R.id.tv_teachscope).performClick();
		choose("北京市", "北京市", "朝阳区");
		assertEquals("北京市 朝阳区", text(f, R.id.tv_teachscope));
		f.findViewById(R.id.tv_class_price).performClick();
		choose("不限");
		f.findViewById(R.id.tv_teachtype).performClick();
		// Choosing teacher-comes together with a Beijing district leaves one teacher, and Home
		// moves back to Beijing.
		choose("老师上门");
		f.findViewById(R.id.btn_next).performClick();
		back(f, home);
		assertEquals(Arrays.asList("王静怡"), names(home));
		assertEquals("北京市", text(home, R.id.tv_district));

		// Moving to another city takes the filter along.
		home.findViewById(R.id.ll_district).performClick();
		SelectCityActivity pick = open(SelectCityActivity.class);
		// The picked city keeps the filter's other choices, so the new city's list is narrowed by
		// them too.
		pick.findViewById(R.id.tv_hot2).performClick();
		back(pick, home);
		assertEquals("广州市", text(home, R.id.tv_district));
		assertEquals(Arrays.asList("吴磊"), names(home));
	}
}
