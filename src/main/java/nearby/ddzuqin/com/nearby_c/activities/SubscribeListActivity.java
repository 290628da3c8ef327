/*
 * Lists reservations for the dispatch order id passed in the intent, with pull-to-refresh and no
 * load-more. Every onStart and every new intent triggers a refresh. The activity is its own
 * response handler: onSuccess parses the JSON into Subscribe, feeds its list to one adapter
 * created on the first reply, picks a background by emptiness and fills two counters. Tapping a
 * row opens the teacher introduction screen with extras chosen by that row's status.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.SubscribeAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Subscribe;
import nearby.ddzuqin.com.nearby_c.model.SubscribeItem;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * 预约列表.
 */
@VLayoutTag(R.layout.activity_subscribelist)
public class SubscribeListActivity extends BaseActivity implements
		RequestManager.ResponseHandler, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	@VViewTag(R.id.xlistview)
	private XListView mXListView;
	@VViewTag(R.id.tv_ordernub)
	private TextView orderNub;
	@VViewTag(R.id.tv_teachernub)
	private TextView teacherNub;

	private Subscribe mSubscribe;
	private SubscribeAdapter mSubscribeAdapter;
	/**
	 * Read once in onLoadView; onNewIntent refreshes with this value and does not read the new
	 * intent's extras.
	 */
	private String dispatchOrderId;

	@Override
	public void onLoadView() {
		setmTitleView("预约列表");
		dispatchOrderId = getIntent().getStringExtra("dispatchOrderId");
		initView();
	}

	private void initView() {
		mXListView.setPullRefreshEnable(true);
		// Load-more is off, which is why onLoadMore is empty.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
	}

	/**
	 * 获取预约列表数据
	 */
	private void getData() {
		RequestFactory.getSubscribeList(this, dispatchOrderId, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so returning from the teacher screen
		// reloads the list.
		onRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		getData();
		mXListView.setRefreshTime("ss");
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify,
			RequestManager.ResponseHandler.Code code) {

	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify,
			ResponseInfo<Object> result) {
		LogUtil.d("dis", result.result.toString());
		// The refresh indicator is stopped before parsing, and onFailure does the same.
		mXListView.stopRefresh();
		// An empty body leaves the current rows and counters unchanged.
		if (!TextUtils.isEmpty((String) result.result)) {

			mSubscribe = JSON.parseObject((String) result.result,
					Subscribe.class);
			// The first reply creates and attaches the adapter, and later replies reuse it and
			// call notifyDataSetChanged.
			if (mSubscribeAdapter == null) {
				mSubscribeAdapter = new SubscribeAdapter(this);
				// A null list leaves the adapter's rows as they were.
				if (mSubscribe.getList() != null) {
					// An empty list gets a white background, and a non-empty one gets orderwhite.
					if (mSubscribe.getList().size() == 0) {
						mXListView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						mXListView.setBackgroundColor(getResources().getColor(
								R.color.orderwhite));
					}
					mSubscribeAdapter.setList(mSubscribe.getList());
				}

				mXListView.setAdapter(mSubscribeAdapter);
			} else {
				if (mSubscribe.getList() != null) {
					if (mSubscribe.getList().size() == 0) {
						mXListView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						mXListView.setBackgroundColor(getResources().getColor(
								R.color.orderwhite));
					}
					mSubscribeAdapter.setList(mSubscribe.getList());
				}

				mSubscribeAdapter.notifyDataSetChanged();
			}
			if (mSubscribe != null) {
				// Concatenating with "" passes a String, so a numeric count isn't taken by setText
				// as a resource id.
				teacherNub.setText("" + mSubscribe.getDispatchToTeacherCount());
				orderNub.setText("" + mSubscribe.getReceivedTeacherCount());
			}
		}
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify,
			Throwable error) {
		mXListView.stopRefresh();
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubscribeItem item = (SubscribeItem) parent
				.getItemAtPosition(position);
		// Positions with no reservation item return null and are ignored.
		if (item != null) {
			Intent intent = new Intent(SubscribeListActivity.this,
					TeacherIntroductionActivity.class);
			intent.putExtra("teacherId", item.getTeacherId());
			// Statuses other than those listed open the screen with only teacherId, and no "from"
			// extra.
			switch (item.getStatus()) {
			case "1":
				intent.putExtra("from", "sub1");
				intent.putExtra("orderCode", item.getOrderCode());
				break;
			case "2":
				intent.putExtra("from", "sub2");
				// Tells the next screen whether any row currently shown has status "3".
				intent.putExtra("isorder", check());
				intent.putExtra("dispatchToTeacherId",
						item.getDispatchToTeacherId());
				intent.putExtra("orderCode", item.getOrderCode());
				break;
			case "3":
				intent.putExtra("from", "sub3");
				intent.putExtra("dispatchToTeacherId",
						item.getDispatchToTeacherId());
				intent.putExtra("orderCode", item.getOrderCode());
				intent.putExtra("paymentStatus", item.getPaymentStatus());
				intent.putExtra("cancelFee", item.getCancelFee());
				break;
			// Statuses "5" and "6" open the screen the same way as "1" but without an order code.
			case "5":
				intent.putExtra("from", "sub1");
				break;
			case "6":
				intent.putExtra("from", "sub1");
				break;
			}
			startActivity(intent);
		}

	}

	/**
	 * 判断列表中是否有状态为"3"的预约，true：有；false：无
	 */
	private boolean check() {
		// Scans the adapter rows in order and stops at the first status "3". For example, statuses
		// 2, 3, 1 give true after the second row, and an empty adapter gives false.
		boolean bl = false;
		// The rows shown: a refresh that returned no list keeps the earlier rows.
		for (int i = 0; i < mSubscribeAdapter.getCount(); i++) {
			SubscribeItem item = (SubscribeItem) mSubscribeAdapter.getItem(i);
			if (item.getStatus().equals("3")) {
				bl = true;
				break;
			}
		}
		return bl;
	}

}
