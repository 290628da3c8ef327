/*
 * Robolectric tests that drive the parent's demand screens and saved student entries the way a
 * user would: taps, dialog answers, toasts and list rows, built on helpers inherited from
 * AppTestBase. The helpers at the top build on each other: when sets a date and time through two
 * dialogs, fillDemand fills a form using when, and postDemand submits from Home and returns the
 * list screen it opens. dispatchOrderId reads that list's id so a test can have the server's back
 * office take the demand, and pull then reloads the screen so the change shows. Rows are read only
 * after layout(), because a ListView makes its child rows during layout. Each test calls
 * loggedIn() before home() or saveEntry, since entries and demands are tied to the logged-in
 * parent's mobile.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import nearby.ddzuqin.com.nearby_c.activities.AddEntryActivity;
import nearby.ddzuqin.com.nearby_c.activities.ApplyDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ApplyManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.ComplieEntryMsgActivity;
import nearby.ddzuqin.com.nearby_c.activities.ConfirmOrderActivity;
import nearby.ddzuqin.com.nearby_c.activities.DemandActivity;
import nearby.ddzuqin.com.nearby_c.activities.EntryMsgActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.OneKeyPayActivity;
import nearby.ddzuqin.com.nearby_c.activities.PayActivity;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.activities.TeacherIntroductionActivity;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.OnlinePayment;

/** Demands and saved student entries, each from the app's start against the stand-in server. */
public class DemandTest extends AppTestBase {

	// ---- the app's screens, as the user works them ----

	/** Sets a form's date and time through its dialogs (minutes in the dialog's 5-minute steps). */
	static void when(Activity a, Calendar c) {
		// The date dialog is opened and confirmed before the time dialog is opened, so each
		// dialog() call picks up the dialog the tap just before it showed.
		click(a, R.id.tv_classdate);
		Dialog d = dialog();
		((DatePicker) d.findViewById(R.id.dp_dialog_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.btn_dialog_positive).performClick();
		click(a, R.id.tv_classtime);
		d = dialog();
		((NumberPicker) d.findViewById(R.id.np_dialog_hour)).setValue(c.get(Calendar.HOUR_OF_DAY));
		((NumberPicker) d.findViewById(R.id.np_dialog_minute)).setValue(c.get(Calendar.MINUTE) / 5);
		click(d, R.id.btn_dialog_positive);
	}

	/** Now plus the given minutes, by the real clock the form checks against. */
	static Calendar later(int minutes) {
		// Calendar.add carries over into hours and days, so later(2 * 24 * 60) lands two days
		// ahead at the same clock time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	/** Lays the screen out so its lists make (and recycle) their rows, as a frame on a device would. */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact measure specs give the decor view a fixed 480 by 2400 size, tall enough that the
		// short lists in these tests get a child view for every row.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
	}

	/** Data row i of a screen's pull-to-refresh list (its header is row 0), as laid out. */
	static View row(Activity a, int i) {
		layout(a);
		ListView list = list(a);
		// getChildAt counts only views that exist on screen, so the header count is added and the
		// first visible position subtracted: with one header and no scroll, data row 1 is child 1
		// + 1 - 0 = 2.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static int rows(Activity a) {
		// The layout pass comes first so the count is taken from a list that has made its rows.
		layout(a);
		return rows(list(a));
	}

	static void tapRow(Activity a, int i) {
		ListView list = list(a);
		// Adapter positions include the header rows, so data row i is at header count + i, and
		// that position's item id is passed along as a real tap would pass it.
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(row(a, i), pos, list.getItemIdAtPosition(pos));
		settle();
	}

	/** The student part and the lesson of a demand form (the 授课类型 as it came), up to the price. */
	static void fillDemand(Activity form, String area, String address) {
		type(form, R.id.et_studentname, "小明");
		click(form, R.id.btn_addage);
		// A form opened for one teacher can arrive with the teaching way already filled in (as
		// AddEntryActivity does), so the way is only picked when the field is empty; picking it
		// again would replace what the screen set.
		if (((TextView) form.findViewById(R.id.tv_teachtype)).length() == 0) {
			click(form, R.id.tv_teachtype);
			choose("学生上门");
		}
		// Two taps on the add button ask for 2 lessons, which the demand's detail later shows as
		// 2课时.
		click(form, R.id.btn_add);
		click(form, R.id.btn_add);
		// Two days ahead passes the form's three-hour notice rule, which a time one hour ahead
		// fails.
		when(form, later(2 * 24 * 60));
		click(form, R.id.tv_teachcope);
		// The area string is split on spaces into the three levels of the picker, province, city
		// and district, in that order.
		choose(area.split(" "));
		type(form, R.id.et_classadress, address);
		click(form, R.id.tv_class_price);
		choose("不限");
	}

	/** A demand from Home for a parent with no saved entry: 兴趣培养, 学生上门, 2 lessons in 北京 朝阳区; answers the list it opens. */
	static SubscribeListActivity postDemand(HomeActivity home) {
		click(home, R.id.btn_find);
		// The tap on Home's find button must have started DemandActivity, which open takes as the
		// form to fill.
		DemandActivity form = open(DemandActivity.class);
		fillDemand(form, "北京市 北京市 朝阳区", "朝阳路1号");
		click(form, R.id.btn_find);
		return open(SubscribeListActivity.class);
	}

	static int dispatchOrderId(SubscribeListActivity list) {
		// The id travels as a String extra and is parsed here; a missing or non-numeric extra
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(list.getIntent().getStringExtra("dispatchOrderId"));
	}

	/** The user pulls the list down (the screen reloads the same way on every start). */
	static void pull(Activity a) {
		((XListView.IXListViewListener) a).onRefresh();
		// The reload is started by calling the activity's own listener rather than by a drag, so
		// only screens that implement XListView.IXListViewListener can be passed; settling
		// afterwards lets the reload reach the list before its rows are read.
		settle();
	}

	/** A taken demand's row i → the teacher's profile (sub2) → 选定付款 → the order to pay. */
	static ConfirmOrderActivity chooseTeacher(SubscribeListActivity list, int i) {
		tapRow(list, i);
		TeacherIntroductionActivity profile = open(TeacherIntroductionActivity.class);
		// The profile's button label depends on how it was reached: from a taken demand it offers
		// choose-and-pay, from Home it offers 报名预约, and after a paid choice it offers 取消预约.
		assertEquals("选定付款", text(profile, R.id.btn_confirmteacher));
		click(profile, R.id.btn_confirmteacher);
		return open(ConfirmOrderActivity.class);
	}

	/** A saved student entry made at the stand-in server (as another screen of the app would). */
	static void saveEntry(String studentName) throws Exception {
		// The entry is posted straight to the server under the logged-in parent's mobile, so
		// loggedIn() must have run first for it to belong to that parent.
		call("/parent/saveEntryMsg", "studentName", studentName, "studentAge", "8", "learningTime", "2",
				"parentMobile", User.shareInstance().getMobile(), "teachMode", "1");
	}

	static String status(Activity list, int i) {
		// The status text is read from the laid-out row, so row() lays the screen out first.
		return text(row(list, i), R.id.tv_status);
	}

	// ---- one test per job ----

	@Test
	public void demandFromHomeReachesTheFittingTeachers() throws Exception {
		// Login comes before Home opens so the demand form and the list belong to this parent.
		loggedIn();
		HomeActivity home = home();
		click(home, R.id.btn_find);
		DemandActivity form = open(DemandActivity.class);
		assertEquals("兴趣培养", text(form, R.id.tv_teachmode));
		assertEquals("保存并提交", text(form, R.id.btn_find));
		fillDemand(form, "北京市 北京市 朝阳区", "朝阳路1号");
		assertEquals("北京市 朝阳区", text(form, R.id.tv_teachcope));
		click(form, R.id.btn_find);
		assertEquals("需求提交成功", toast());
		SubscribeListActivity list = open(SubscribeListActivity.class);
		// 兴趣培养 + 学生上门 in 北京: 王静怡, 李明, 刘洋 (张晓燕 teaches 考级 only)
		assertEquals("3", text(list, R.id.tv_teachernub));
		// No teacher has taken the new demand yet, so the taken count starts at 0 while the
		// matching count is 3.
		assertEquals("0", text(list, R.id.tv_ordernub));
		assertEquals(3, rows(list));
		assertEquals("王静怡", text(row(list, 0), R.id.tv_name));
		assertEquals("待老师抢单", status(list, 0));
	}

	@Test
	public void demandFromATeachersProfileGoesToThatTeacherOnly() throws Exception {
		// The fix is set and the location permission granted before Home starts, so Home can read
		// a last known location once the question is answered yes.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9215);
		fix.setLongitude(116.4435);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		loggedIn();
		saveEntry("小红");
		HomeActivity home = home();
		// Answering yes lets Home use the fix, which it needs to fill the teacher list the loop
		// below searches.
		answer("是否允许获取当前位置", DialogInterface.BUTTON_POSITIVE);
		ListView teachers = (ListView) home.findViewById(R.id.lv_teachlist);
		int li = 0;
		// The list can hold items that are not Teacher, so the position is found by type and name
		// rather than assumed.
		while (!(teachers.getItemAtPosition(li) instanceof Teacher) || !"李明".equals(((Teacher) teachers.getItemAtPosition(li)).getName())) {
			li++;
		}
		// The row view is passed as null; the listener is expected to rely on the position alone.
		teachers.performItemClick(null, li, li);
		TeacherIntroductionActivity profile = open(TeacherIntroductionActivity.class);
		assertEquals("报名预约", text(profile, R.id.btn_confirmteacher));
		click(profile, R.id.btn_confirmteacher);
		DemandActivity form = open(DemandActivity.class);
		// the saved entry is offered; a new student goes through AddEntryActivity with the same teacher
		assertEquals("/1", text(form, R.id.tv_totalnum));
		// Adding a new student from this form opens AddEntryActivity, which keeps the teacher
		// chosen on the profile.
		click(form, R.id.tv_addentry);
		AddEntryActivity add = open(AddEntryActivity.class);
		// 李明 teaches only with the student coming: the way is set
		assertEquals("学生上门", text(add, R.id.tv_teachtype));
		fillDemand(add, "北京市 北京市 朝阳区", "建国路12号");
		click(add, R.id.btn_find);
		assertEquals("需求提交成功", toast());
		SubscribeListActivity list = open(SubscribeListActivity.class);
		// A demand made from one teacher's profile is matched to that teacher alone, so the count
		// is 1 rather than the 3 a demand from Home reaches.
		assertEquals("1", text(list, R.id.tv_teachernub));
		assertEquals("李明", text(row(list, 0), R.id.tv_name));
	}

	@Test
	public void choosingATeacherWhoTookTheDemandMakesTheOrder() throws Exception {
		loggedIn();
		SubscribeListActivity list = postDemand(home());
		// The back office marks the demand as taken on the server; the list shows it only after
		// the pull that follows.
		server.backoffice().takeDemand(dispatchOrderId(list), 1);
		pull(list);
		assertEquals("1", text(list, R.id.tv_ordernub));
		assertEquals("老师已抢单,待您的选定", status(list, 0));
		ConfirmOrderActivity order = chooseTeacher(list, 0);
		assertEquals("王静怡", text(order, R.id.tv_payname));
		assertEquals("￥300.00", text(order, R.id.tv_payamount));
		// After choosing, the list is reloaded so the row's status reflects the server's new
		// state.
		pull(list);
		assertEquals("已选定", status(list, 0));
	}

	@Test
	public void cancellingAPaidChoiceAsksAboutTheFeeFirst() throws Exception {
		// The mobile is kept because the payment is later marked as done for this parent.
		String mobile = loggedIn();
		SubscribeListActivity list = postDemand(home());
		server.backoffice().takeDemand(dispatchOrderId(list), 1);
		pull(list);
		ConfirmOrderActivity order = chooseTeacher(list, 0);
		click(order, R.id.btn_confirm);
		PayActivity pay = open(PayActivity.class);
		((CheckBox) pay.findViewById(R.id.ck_keypay)).performClick();
		click(pay, R.id.btn_pay);
		open(OneKeyPayActivity.class);
		// Payment is completed on the server side rather than through the screen, and the list
		// sees it only after the pull.
		OnlinePayment.markPaid(server, 0, mobile);
		pull(list);
		tapRow(list, 0);
		TeacherIntroductionActivity profile = open(TeacherIntroductionActivity.class);
		assertEquals("取消预约", text(profile, R.id.btn_confirmteacher));
		click(profile, R.id.btn_confirmteacher);
		// Once paid, cancelling costs a fee, so the screen asks first; an unpaid choice cancels at
		// once, as a later test shows.
		assertTrue(shadowOf(alert()).getMessage().toString().startsWith("系统会扣除10%的课时费"));
		// Saying no leaves the choice standing, which the reloaded status confirms.
		answer(DialogInterface.BUTTON_NEGATIVE);
		pull(list);
		assertEquals("已选定", status(list, 0));
		click(profile, R.id.btn_confirmteacher);
		// Saying yes cancels, shows a toast and closes the profile screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("取消预约成功", toast());
		assertTrue(profile.isFinishing());
		pull(list);
		assertEquals("家长取消了预约", status(list, 0));
	}

	@Test
	public void myDemandsShowTheDemandAndItsTeachers() throws Exception {
		loggedIn();
		HomeActivity home = home();
		int id = dispatchOrderId(postDemand(home));
		click(personCenter(home).get(), R.id.rl_demand_management);
		ApplyManagerActivity demands = open(ApplyManagerActivity.class);
		assertEquals(1, rows(demands));
		assertEquals("待老师抢单", status(demands, 0));
		assertEquals("北京市 朝阳区朝阳路1号", text(row(demands, 0), R.id.tv_classaddress));
		// The button to see the demand's teachers stays invisible until a teacher has taken the
		// demand.
		assertEquals(View.INVISIBLE, row(demands, 0).findViewById(R.id.btn_subscribe).getVisibility());
		tapRow(demands, 0);
		ApplyDetailActivity detail = open(ApplyDetailActivity.class);
		assertEquals("小明", text(detail, R.id.tv_studentname));
		assertEquals("2课时", text(detail, R.id.tv_classhour));
		assertEquals("不限", text(detail, R.id.tv_class_price));
		// Once a teacher takes the demand, the row's status changes and its button becomes visible
		// after the pull, leading to the same demand's list.
		server.backoffice().takeDemand(id, 0);
		pull(demands);
		assertEquals("有老师抢单", status(demands, 0));
		row(demands, 0).findViewById(R.id.btn_subscribe).performClick();
		SubscribeListActivity list = open(SubscribeListActivity.class);
		assertEquals(id, dispatchOrderId(list));
		assertEquals("1", text(list, R.id.tv_ordernub));
	}

	@Test
	public void cancellingADemand() throws Exception {
		loggedIn();
		HomeActivity home = home();
		postDemand(home);
		click(personCenter(home).get(), R.id.rl_demand_management);
		ApplyManagerActivity demands = open(ApplyManagerActivity.class);
		tapRow(demands, 0);
		ApplyDetailActivity detail = open(ApplyDetailActivity.class);
		// Cancelling from the detail screen needs no confirmation dialog here; it toasts at once
		// and closes the screen.
		click(detail, R.id.btn_cancle);
		assertEquals("取消预约成功", toast());
		assertTrue(detail.isFinishing());
		pull(demands);
		assertEquals("家长取消了预约", status(demands, 0));
	}

	@Test
	public void savedEntriesSetDefaultAndDelete() throws Exception {
		loggedIn();
		// Two entries are saved in order; the first one saved is shown as the default, as the
		// first row's checkbox shows.
		saveEntry("小红");
		saveEntry("小刚");
		HomeActivity home = home();
		click(personCenter(home).get(), R.id.mycenter_entrymsg);
		EntryMsgActivity entries = open(EntryMsgActivity.class);
		assertEquals(2, rows(entries));
		assertTrue(((CheckBox) row(entries, 0).findViewById(R.id.ck_flag)).isChecked());
		// Ticking another row's checkbox moves the default only after the dialog is confirmed;
		// once it is, the first row's box is cleared.
		click(row(entries, 1), R.id.ck_flag);
		assertEquals("默认设置成功", text(dialog(), R.id.tv_dialog_content));
		click(dialog(), R.id.btn_dialog_positive);
		assertFalse(((CheckBox) row(entries, 0).findViewById(R.id.ck_flag)).isChecked());
		assertTrue(((CheckBox) row(entries, 1).findViewById(R.id.ck_flag)).isChecked());
		// 小刚's (default) row bound into the recycled row of 小红 makes no other default.
		ListView lv = list(entries);
		// A row made fresh for position 1 is passed as the recycled view for position 2, so
		// binding turns its checkbox on; the check that no dialog then shows proves binding alone
		// does not change the default.
		lv.getAdapter().getView(2, lv.getAdapter().getView(1, null, lv), lv);
		settle();
		assertFalse(dialog().isShowing());
		// Deleting asks for confirmation first, and after the toast the list holds only the
		// remaining entry.
		row(entries, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals("删除后将无法恢复，请确认是否删除", text(dialog(), R.id.tv_dialog_content));
		click(dialog(), R.id.btn_dialog_positive);
		assertEquals("删除成功", toast());
		assertEquals(1, rows(entries));
		assertEquals("小刚", text(row(entries, 0), R.id.tv_studentname));
	}

	@Test
	public void addingAndEditingAnEntry() throws Exception {
		loggedIn();
		HomeActivity home = home();
		click(personCenter(home).get(), R.id.mycenter_entrymsg);
		EntryMsgActivity entries = open(EntryMsgActivity.class);
		// A fresh parent has no saved entries, so the list starts empty and btn_next opens an
		// empty form.
		assertEquals(0, rows(entries));
		click(entries, R.id.btn_next);
		ComplieEntryMsgActivity form = open(ComplieEntryMsgActivity.class);
		type(form, R.id.et_studentname, "小丽");
		click(form, R.id.btn_addage);
		click(form, R.id.tv_teachmode);
		choose("考级培训");
		click(form, R.id.tv_teachscope);
		choose("北京市", "北京市", "海淀区");
		type(form, R.id.et_classadress, "中关村1号");
		click(form, R.id.btn_next);
		// Saving closes the form; the entries screen shows the new entry only after it is pulled.
		assertTrue(form.isFinishing());
		pull(entries);
		assertEquals(1, rows(entries));
		// The address row joins the picked area, without a repeated city name, to the typed street
		// with no space between them.
		assertEquals("北京市 海淀区中关村1号", text(row(entries, 0), R.id.tv_address));
		row(entries, 0).findViewById(R.id.btn_complie).performClick();
		form = open(ComplieEntryMsgActivity.class);
		// The same form opened from a row's edit button shows an edit title and comes filled with
		// the entry's values.
		assertEquals("编辑常用报名信息", text(form, R.id.tv_title));
		assertEquals("小丽", text(form, R.id.et_studentname));
		assertEquals("考级培训", text(form, R.id.tv_teachmode));
		// Only the name is changed; saving updates the same entry, so the list still holds one
		// row.
		type(form, R.id.et_studentname, "小美");
		click(form, R.id.btn_next);
		assertTrue(form.isFinishing());
		pull(entries);
		assertEquals(1, rows(entries));
		assertEquals("小美", text(row(entries, 0), R.id.tv_studentname));
	}

	// ---- the rules they rest on ----

	@Test
	public void demandFormChecksThenNoFittingTeacherThenTheChosenTeachMode() throws Exception {
		loggedIn();
		HomeActivity home = home();
		click(home, R.id.btn_find);
		DemandActivity form = open(DemandActivity.class);
		// each change, then 提交 and the check (or answer) it meets
		String[][] steps = {{"", "请输入学生姓名"}, {"name", "请选择真实年龄"}, {"age 1, 2 years", "学琴时间小于真实年龄"},
				{"1 year", "请选择授课方式"}, {"way", "请选择课时"}, {"1 lesson", "请选择预约日期"}, {"in an hour", "请提前三小时预约课程"},
				{"in four hours", "请选择所在区域"}, {"深圳 南山区", "请输入完整的授课地址"}, {"address with a blank", "详细地址不能有空格"},
				{"address", "请选择课程单价"}, {"price", "没有找到老师"}};
		for (String[] step : steps) {
			// The first step has no matching case and falls to the empty default, so the untouched
			// form is submitted and the name check is met.
			switch (step[0]) {
			case "name": type(form, R.id.et_studentname, "小明"); break;
			// Age is set once and learning time raised twice, so learning time is no longer below
			// age; the next step lowers it by one year to pass.
			case "age 1, 2 years": click(form, R.id.btn_addage); click(form, R.id.btn_addyear); click(form, R.id.btn_addyear); break;
			case "1 year": click(form, R.id.btn_reduceyear); break;
			case "way": click(form, R.id.tv_teachtype); choose("学生上门"); break;
			case "1 lesson": click(form, R.id.btn_add); break;
			case "in an hour": when(form, later(60)); break;
			case "in four hours": when(form, later(4 * 60)); break;
			case "深圳 南山区": click(form, R.id.tv_teachcope); choose("广东省", "深圳市", "南山区"); break;
			case "address with a blank": type(form, R.id.et_classadress, "科技园 南路8号"); break;
			case "address": type(form, R.id.et_classadress, "科技园南路8号"); break;
			case "price": click(form, R.id.tv_class_price); choose("不限"); break;
			default:
			}
			click(form, R.id.btn_find);
			// The step's own label is the assertion message, so a failure names the step where the
			// form answered differently.
			assertEquals(step[0], step[1], toast());
		}
		// the last: 兴趣培养 with the student coming fits no teacher in 深圳 (208), and nothing opens
		assertNull(nextStarted());
		// in 北京 as 考级培训, changed on the screen: 王静怡 and 刘洋 teach 考级 with the student coming, 李明 does not
		click(form, R.id.tv_teachmode);
		choose("考级培训");
		click(form, R.id.tv_teachcope);
		choose("北京市", "北京市", "朝阳区");
		click(form, R.id.btn_find);
		SubscribeListActivity list = open(SubscribeListActivity.class);
		assertEquals("2", text(list, R.id.tv_teachernub));
		assertEquals("刘洋", text(row(list, 1), R.id.tv_name));
	}

	@Test
	public void aSecondTeacherNeedsTheChosenOneCancelledFirst() throws Exception {
		loggedIn();
		SubscribeListActivity list = postDemand(home());
		server.backoffice().takeDemand(dispatchOrderId(list), 1);
		// Two teachers take the same demand, so the taken count reads 2 after the pull.
		server.backoffice().takeDemand(dispatchOrderId(list), 2);
		pull(list);
		assertEquals("2", text(list, R.id.tv_ordernub));
		chooseTeacher(list, 0);
		// Choosing the first teacher changes the demand on the server, so the list is reloaded
		// before the second row is tapped.
		pull(list);
		tapRow(list, 1);
		TeacherIntroductionActivity second = open(TeacherIntroductionActivity.class);
		click(second, R.id.btn_confirmteacher);
		// A second choice is refused while one is standing; answering no dismisses the question
		// and starts no screen.
		answer("请先取消已选定老师", DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		// not paid yet: 取消预约 cancels at once
		tapRow(list, 0);
		TeacherIntroductionActivity first = open(TeacherIntroductionActivity.class);
		click(first, R.id.btn_confirmteacher);
		assertEquals("取消预约成功", toast());
		pull(list);
		assertEquals("家长取消了预约", status(list, 0));
		// With the first choice cancelled, the second row can now be chosen and leads to its own
		// order.
		ConfirmOrderActivity order = chooseTeacher(list, 1);
		assertEquals("李明", text(order, R.id.tv_payname));
	}

	@Test
	public void deletingAnEntryAboveTheDefaultKeepsTheDefault() throws Exception {
		loggedIn();
		saveEntry("小红");
		saveEntry("小刚");
		saveEntry("小丽");
		HomeActivity home = home();
		click(personCenter(home).get(), R.id.mycenter_entrymsg);
		EntryMsgActivity entries = open(EntryMsgActivity.class);
		// The third entry is made the default, moving the tick off the first.
		click(row(entries, 2), R.id.ck_flag);
		click(dialog(), R.id.btn_dialog_positive);
		assertTrue(((CheckBox) row(entries, 2).findViewById(R.id.ck_flag)).isChecked());
		row(entries, 0).findViewById(R.id.btn_delete).performClick();
		// Confirming the delete removes the first entry, and the rows below move up one place.
		click(dialog(), R.id.btn_dialog_positive);
		// the rows move up one place: 小丽's row takes the one 小刚 had
		assertEquals("小丽", text(row(entries, 1), R.id.tv_studentname));
		// Moving rows up rebinds the default's checkbox into another row view; after settling, no
		// default dialog may be showing.
		settle();
		assertFalse(dialog().isShowing());
		// After reloading from the server the tick follows the default entry to its new position,
		// row 1, and row 0 stays unticked.
		pull(entries);
		assertFalse(((CheckBox) row(entries, 0).findViewById(R.id.ck_flag)).isChecked());
		assertTrue(((CheckBox) row(entries, 1).findViewById(R.id.ck_flag)).isChecked());
	}
}
