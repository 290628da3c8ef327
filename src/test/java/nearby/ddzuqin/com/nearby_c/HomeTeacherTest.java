/*
 * Drives the teacher profile screen through its three entry points and checks what it shows and
 * what it starts. Each test first builds the state the profile needs: the home screen switched to
 * its list, the demand's candidate list after the back office has taken a demand, or an order's
 * detail. The fromHome helper is shared by two tests and expects the home screen to be in list
 * mode already. The booking button's label and visibility change with the entry point, and the
 * assertions pin each variant down.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;

import nearby.ddzuqin.com.nearby_c.activities.CertificationDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ConfirmOrderActivity;
import nearby.ddzuqin.com.nearby_c.activities.DemandActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.activities.TeacherIntroductionActivity;
import nearby.ddzuqin.com.nearby_c.model.Teacher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher's profile as Home, the demand's teacher list and an order open it, and their certification.
 */
public class HomeTeacherTest extends AppTestBase {

	/** Home at the fix near 朝阳区, in list view; taps the list's row (1 = nearest) and opens the profile. */
	static TeacherIntroductionActivity fromHome(HomeActivity home, int row) {
		// The list is looked up by id, so the caller must first switch home to list mode with
		// iv_chang; otherwise the cast gets a null view.
		ListView lv = (ListView) home.findViewById(R.id.lv_teachlist);
		// No row view is passed, so the click listener gets only the position and the id, both set
		// to row.
		lv.performItemClick(null, row, row);
		return open(TeacherIntroductionActivity.class);
	}

	@Test
	public void profileFromHomeAsksForLoginBeforeBooking() throws Exception {
		HomeActivity home = HomeMapTest.home(new LatLng(HomeMapTest.LAT, HomeMapTest.LNG));
		// Switches from the map to the list so fromHome can find lv_teachlist.
		home.findViewById(R.id.iv_chang).performClick();
		TeacherIntroductionActivity t = fromHome(home, 1);
		assertEquals("王静怡", text(t, R.id.tv_title));
		assertEquals("￥ 100-200", text(t, R.id.tv_pricespace));
		assertEquals("￥150/课时", text(t, R.id.tv_stuprice));
		assertEquals("￥200/课时", text(t, R.id.tv_teachprice));
		assertEquals("兴趣培养       考级培训", text(t, R.id.tv_teachmode));
		assertEquals("相册：1", text(t, R.id.tv_imgcount));
		assertEquals("报名预约", text(t, R.id.btn_confirmteacher));
		// This first tap is made while logged out, so it raises the 请先登录 prompt instead of
		// starting anything; its positive answer is taken before a parent logs in.
		t.findViewById(R.id.btn_confirmteacher).performClick();
		answer("请先登录", AlertDialog.BUTTON_POSITIVE);
		logIn(newParent());
		// The same profile is still open, and after login the button starts the demand screen.
		t.findViewById(R.id.btn_confirmteacher).performClick();
		Intent demand = nextStarted();
		assertStarted(DemandActivity.class, demand);
		// The extras carry the teacher object, the first mode listed in tv_teachmode, and the home
		// location, compared to within 1e-9 degrees.
		assertEquals("王静怡", ((Teacher) demand.getSerializableExtra("teacher")).getName());
		assertEquals("兴趣培养", demand.getStringExtra("teachMode"));
		assertEquals(HomeMapTest.LAT, ((LatLng) demand.getParcelableExtra("latLng")).latitude, 1e-9);
	}

	/** The demand's teacher list opens the profile to choose the teacher; the order's avatar opens it bare. */
	@Test
	public void profileFromTheDemandsTeacherListAndFromTheOrder() throws Exception {
		// Builds the demand through server calls: an entry record, then a dispatch order with
		// teachMode 2 that points at it by entryMsgId.
		String mobile = loggedIn();
		String entry = json("/parent/saveEntryMsg", "studentName", "小明", "studentAge", "8", "learningTime", "1",
				"parentName", "王先生", "parentMobile", mobile, "teachMode", "2").getString("entryMsgId");
		int demand = json("/order/newDispatchList", "teacherId", "3", "teachMode", "2", "teachType", "2",
				"teachScope", "北京市 海淀区", "classHour", "2", "classAddress", "中关村1号", "studyTime", "2099-01-01 10:00", "min", "0",
				"latitude", "39.96", "longitude", "116.30", "entryMsgId", entry).getIntValue("dispatchOrderId");
		// Once the back office has taken the demand, the candidate list has a row to tap.
		server.backoffice().takeDemand(demand, 0);
		Intent teachers = new Intent(RuntimeEnvironment.getApplication(), SubscribeListActivity.class);
		// The id goes in as a String ("" + demand), not as the int the server returned.
		teachers.putExtra("dispatchOrderId", "" + demand);
		clickRow(list(launch(SubscribeListActivity.class, teachers)), 1);
		TeacherIntroductionActivity t = open(TeacherIntroductionActivity.class);
		assertEquals("张晓燕", text(t, R.id.tv_title));
		assertEquals("￥ 200-260", text(t, R.id.tv_pricespace));
		// Opened from the candidate list, the profile hides the student price row and the phone,
		// and its button reads 选定付款.
		assertEquals(View.GONE, t.findViewById(R.id.rl_stu).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.tv_phone).getVisibility());
		assertEquals("选定付款", text(t, R.id.btn_confirmteacher));
		click(t, R.id.btn_confirmteacher);
		Intent confirm = nextStarted();
		assertStarted(ConfirmOrderActivity.class, confirm);
		// The order code from ConfirmOrderActivity's extras is kept so the order list can be
		// matched against it.
		String orderCode = confirm.getStringExtra("orderCode");

		// Type 1, page 1 lists the parent's orders, and the new order is expected at index 0.
		JSONObject order = json("/order/getCourseListByType", "type", "1", "pageNum", "1").getJSONArray("list")
				.getJSONObject(0);
		assertEquals(orderCode, order.getString("orderCode"));
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		detail.putExtra("orderId", order.getIntValue("orderId"));
		// The avatar on the order detail reopens the same teacher's profile.
		launch(OrderDetailActivity.class, detail).findViewById(R.id.iv_headportrait).performClick();
		t = open(TeacherIntroductionActivity.class);
		assertEquals("张晓燕", text(t, R.id.tv_title));
		// Opened from an order, the whole button row ll_btn is hidden, so no booking is possible
		// here.
		assertEquals(View.GONE, t.findViewById(R.id.ll_btn).getVisibility());
	}

	@Test
	public void certificationShowsWhichCredentialsAreChecked() {
		HomeActivity home = HomeMapTest.home(new LatLng(HomeMapTest.LAT, HomeMapTest.LNG));
		home.findViewById(R.id.iv_chang).performClick();
		fromHome(home, 1).findViewById(R.id.rl_certification).performClick();
		CertificationDetailActivity c = open(CertificationDetailActivity.class);
		assertEquals("王静怡的认证详情", text(c, R.id.tv_title));
		// For the nearest teacher, all four credential icons and the photo row are visible, and
		// the grid below holds 2 images.
		for (int id : new int[] {R.id.iv_sign, R.id.iv_degree, R.id.iv_major, R.id.iv_accreditation, R.id.ll_img}) {
			assertEquals(View.VISIBLE, c.findViewById(id).getVisibility());
		}
		assertEquals(2, ((GridView) c.findViewById(R.id.gridview)).getAdapter().getCount());

		// The same home activity is reused, and row 2 opens the next teacher's profile.
		fromHome(home, 2).findViewById(R.id.rl_certification).performClick();
		c = open(CertificationDetailActivity.class);
		assertEquals("李明的认证详情", text(c, R.id.tv_title));
		// For this teacher the degree appears only as text (tv_degree) with its icon gone, the
		// major icon still shows, and the photo grid is empty.
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_sign).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_degree).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.iv_degree).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.iv_major).getVisibility());
		assertEquals(0, ((GridView) c.findViewById(R.id.gridview)).getAdapter().getCount());
	}
}
