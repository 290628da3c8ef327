/*
 * Shows the confirmation step for an order: it loads the teacher for the intent's order id, fills
 * in the prices, and lets the user pick a teaching mode, hour count, date, time, area and address.
 * A text watcher keeps the order total current. A valid form is sent as a DispatchOrder, and a
 * successful reply opens ConfirmOrderActivity. mTeacher is set only by the CONFIRMGOONCLASS reply,
 * and the mode panel, amount and address filling all depend on it. The province list is cached in
 * the CityDate singleton; UpdateTask reuses that cache or requests the areas when it is empty.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassDateChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassTimeChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ProvienceChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.CityDate;
import nearby.ddzuqin.com.nearby_c.model.DispatchOrder;
import nearby.ddzuqin.com.nearby_c.model.GoOnClass;
import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_goonclass)
public class GoOnClassActivity extends BaseActivity implements RequestManager.ResponseHandler,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
	@VViewTag(R.id.iv_headportrait)
	private CircleImageView headportrait;
	@VViewTag(R.id.tv_name)
	private TextView name;
	@VViewTag(R.id.tv_tprice)
	private TextView tPrice;
	@VViewTag(R.id.tv_tpricetitle)
	private TextView tPriceTitle;
	@VViewTag(R.id.tv_sprice)
	private TextView sPrice;
	@VViewTag(R.id.tv_spricetitle)
	private TextView sPriceTitle;
	@VViewTag(R.id.tv_teachtype)
	private TextView teachType;
	@VViewTag(R.id.tv_classhour)
	private TextView classHour;
	@VViewTag(R.id.tv_classdate)
	private TextView classDate;
	@VViewTag(R.id.tv_classtime)
	private TextView classTime;
	@VViewTag(R.id.tv_teachcope)
	private TextView teachCope;
	@VViewTag(R.id.tv_ordermount)
	private TextView orderMount;
	@VViewTag(R.id.et_classadress)
	private EditText classAdress;
	@VViewTag(R.id.ck_stu)
	private CheckBox ck_stu;
	@VViewTag(R.id.ck_tea)
	private CheckBox ck_tea;
	@VViewTag(R.id.btn_reduce)
	private Button reduce;
	@VViewTag(R.id.btn_add)
	private Button add;
	@VViewTag(R.id.btn_goonclass)
	private Button goOnClass;
	@VViewTag(R.id.rl_check)
	private RelativeLayout rl_check;
	@VViewTag(R.id.iv_scopedirection)
	private ImageView scopeDirection;
	@VViewTag(R.id.iv_direction)
	private ImageView direction;

	private ProvienceChooserDialog mProvienceChooserDialog;
	private ClassDateChooserDialog mClassDateChooserDialog;
	private ClassTimeChooserDialog mClassTimeChooserDialog;
	private ArrayList<ProvinceItem> mProvinceItems;
	private String orderId;
	private Teacher mTeacher;
	private String teachMode;
	/**
	 * Last total computed by onTextChanged from hours times the chosen mode's price; it is sent as
	 * text with the order.
	 */
	private double mount;
	private boolean ok = true;// 记录异步是否执行完毕
	/**
	 * Option lists handed to the time chooser dialog: 24 hours and minutes in five-minute steps.
	 */
	private String[] hour = { "00", "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23" };
	private String[] minute = { "00", "05", "10", "15", "20", "25", "30",
			"35", "40", "45", "50", "55" };

	/**
	 * The order id and mode come from the launching intent; the views are wired before the request
	 * is started so the reply finds listeners in place.
	 */
	@Override
	public void onLoadView() {
		orderId = getIntent().getStringExtra("orderId");
		teachMode = getIntent().getStringExtra("teachMode");
		setmTitleView("确认信息");
		initView();
		initData();
	}

	private void initView() {
		// Set before the watcher is attached, so this initial text does not trigger an amount
		// update; the string "0" is what invalidValues treats as no hours chosen.
		classHour.setText("0");
		// Both the hour count and the mode label are watched, so the total is recomputed when
		// either one changes.
		classHour.addTextChangedListener(this);
		teachType.addTextChangedListener(this);
		teachType.setOnClickListener(this);
		ck_stu.setOnCheckedChangeListener(this);
		ck_tea.setOnCheckedChangeListener(this);
		reduce.setOnClickListener(this);
		add.setOnClickListener(this);
		classDate.setOnClickListener(this);
		classTime.setOnClickListener(this);
		teachCope.setOnClickListener(this);
		goOnClass.setOnClickListener(this);

	}

	private void initData() {
		// The reply arrives in onSuccess under CONFIRMGOONCLASS.
		RequestFactory.confirmGoOnClass(this, orderId, this);
	}

	private void initValue() {
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImgUrl(mTeacher.getHeadPortrait()),
				headportrait, ImageLoaderOptionUtil.getDefaultOption());
		name.setText(mTeacher.getName());
		// A price of exactly 0.0 hides that price and its title rather than showing a zero amount.
		if (mTeacher.gettGoPrice() == 0.0) {
			tPriceTitle.setVisibility(View.GONE);
			tPrice.setVisibility(View.GONE);
		} else {
			tPrice.setText("￥" + mTeacher.gettGoPrice());
		}
		if (mTeacher.getsGoPrice() == 0.0) {
			sPriceTitle.setVisibility(View.GONE);
			sPrice.setVisibility(View.GONE);
		} else {
			sPrice.setText("￥" + mTeacher.getsGoPrice());
		}
	}

	/**
	 * 立即上门
	 */
	private void goOnClass() {
		DispatchOrder dispatchOrder = new DispatchOrder();
		dispatchOrder.setTeachMode(teachMode);
		// The mode label is mapped to the code "1" or "2"; text matching neither label leaves the
		// teach type unset.
		if ("学生上门".equals(teachType.getText().toString())) {
			dispatchOrder.setTeachType("1");
		} else if ("老师上门".equals(teachType.getText().toString())) {
			dispatchOrder.setTeachType("2");
		}
		dispatchOrder.setClassHour(classHour.getText().toString());
		dispatchOrder.setTeachScope(teachCope.getText().toString());
		dispatchOrder.setClassAddress(classAdress.getText().toString().trim());
		// Date and time texts are joined with one space to form the study time.
		dispatchOrder.setStudyTime(classDate.getText().toString() + " "
				+ classTime.getText().toString());
		// The total is sent as text, e.g. 3 hours at 80.0 gives "240.0".
		RequestFactory.goOnClass(this, dispatchOrder,
				mTeacher.getEntryMsgId(), mTeacher.getTeacherId(), mount + "",
				this);
	}

	/**
	 * 判断填写的信息是否正确
	 * 
	 * @return
	 */
	private boolean invalidValues() {
		// Returns true only when every check passes; the checks run in order, and only the first
		// failure is shown as a toast.
		boolean falg = false;
		if (TextUtils.isEmpty(teachType.getText())) {
			ToastUtil.showMessage(this, "请选择授课方式");
		} else if ("0".equals(classHour.getText().toString())) {
			ToastUtil.showMessage(this, "请选择课时");
		} else if (TextUtils.isEmpty(classDate.getText())) {
			ToastUtil.showMessage(this, "请选择上课日期");
		} else if (TextUtils.isEmpty(classTime.getText())) {
			ToastUtil.showMessage(this, "请选择上课时间");
		} else {
			Calendar calendar = Calendar.getInstance();
			// 当前班级日期
			String time = StringUtil.getTime(classDate.getText().toString(),
					classTime.getText().toString());
			SimpleDateFormat formater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Parsing with a ParsePosition returns null instead of throwing, so an unparsable time
			// skips the past-time check below.
			Date dateclass = formater.parse(time, new ParsePosition(0));
			// Rejects any class date and time earlier than the current moment.
			if (dateclass != null && dateclass.before(calendar.getTime())) {
				ToastUtil.showMessage(this, "请提前三小时预约课程");
			} else if (TextUtils.isEmpty(teachCope.getText())) {
				ToastUtil.showMessage(this, "请选择授课地区");
			} else if (TextUtils.isEmpty(classAdress.getText())) {
				ToastUtil.showMessage(this, "请输入授课地址");
			} else if (classAdress.getText().toString().contains(" ")) {
				ToastUtil.showMessage(this, "授课地址不能有空格");
			} else if (classAdress.getText().toString().length() > 50) {
				ToastUtil.showMessage(this, "请输入完整的授课地址");
			} else {
				falg = true;
			}
		}
		return falg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_teachtype:
			// Toggles the mode panel; the arrow icon follows its state. Its prices come with the
			// teacher, so it stays shut until the teacher has loaded.
			if (mTeacher == null) {
				break;
			}
			if (rl_check.getVisibility() == View.GONE) {
				rl_check.setVisibility(View.VISIBLE);
				// Each checkbox is hidden when its price is 0.0: ck_stu is tied to sGoPrice and
				// ck_tea to tGoPrice.
				if (mTeacher.getsGoPrice() == 0.0) {
					ck_stu.setVisibility(View.GONE);
				}
				if (mTeacher.gettGoPrice() == 0.0) {
					ck_tea.setVisibility(View.GONE);
				}
				direction.setImageResource(R.drawable.up);
			} else {
				direction.setImageResource(R.drawable.down);
				rl_check.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_teachcope:
			// Each chooser dialog is created on first use and reused afterwards; the province
			// dialog gets the list as it stands at that first opening.
			if (mProvienceChooserDialog == null) {
				mProvienceChooserDialog = new ProvienceChooserDialog(this,
						R.style.Dialog,
						new ProvienceChooserDialog.IChooseAddress() {
							@Override
							public void selectAddress(String address) {
								teachCope.setText(address);
							}
						}, mProvinceItems);
				mProvienceChooserDialog.show();
			} else {
				if (!mProvienceChooserDialog.isShowing()) {
					mProvienceChooserDialog.show();
				}
			}
			break;
		case R.id.tv_classdate:
			if (mClassDateChooserDialog == null) {
				mClassDateChooserDialog = new ClassDateChooserDialog(this,
						R.style.Dialog,
						new ClassDateChooserDialog.IChooseClassDate() {
							@Override
							public void selectClassDate(String time) {
								classDate.setText(time);
							}
						});
				mClassDateChooserDialog.show();
			} else {
				if (!mClassDateChooserDialog.isShowing()) {
					mClassDateChooserDialog.show();
				}
			}
			break;
		case R.id.tv_classtime:
			if (mClassTimeChooserDialog == null) {
				mClassTimeChooserDialog = new ClassTimeChooserDialog(this,
						R.style.Dialog,
						new ClassTimeChooserDialog.IChooseClassTime() {
							@Override
							public void selectClassTime(String time) {
								classTime.setText(time);
							}
						}, hour, minute);
				mClassTimeChooserDialog.show();
			} else {
				if (!mClassTimeChooserDialog.isShowing()) {
					mClassTimeChooserDialog.show();
				}
			}
			break;
		case R.id.btn_reduce:
			// The count never drops below 0.
			int reduceHour = Integer.parseInt(classHour.getText().toString());
			if (reduceHour > 0) {
				reduceHour--;
				classHour.setText(reduceHour + "");
			}
			break;
		case R.id.btn_add:
			int addHour = Integer.parseInt(classHour.getText().toString());
			// The count is capped at 99, but setText still runs at the cap and fires the watcher
			// again.
			if (addHour < 99) {
				addHour++;
			}
			classHour.setText(addHour + "");
			break;
		case R.id.btn_goonclass:
			// The order is sent only when every field passes validation.
			if (invalidValues()) {
				goOnClass();
			}
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_stu:
			// Choosing ck_stu fills the area and address from the teacher and locks both.
			// Unchecking it clears them and makes them editable again, so switching to ck_tea
			// resets those fields.
			if (isChecked) {
				teachType.setText("学生上门");
				ck_tea.setChecked(false);
				ck_stu.setClickable(false);
				ck_stu.setTextColor(getResources().getColor(R.color.white));
				teachCope.setClickable(false);
				teachCope.setText(mTeacher.getTeachScope());
				classAdress.setText(mTeacher.getTeachAddress());
				classAdress.setFocusable(false);
				scopeDirection.setVisibility(View.INVISIBLE);
			} else {
				scopeDirection.setVisibility(View.VISIBLE);
				teachCope.setClickable(true);
				teachCope.setText("");
				classAdress.setText("");
				classAdress.setFocusable(true);
				classAdress.setFocusableInTouchMode(true);
				classAdress.requestFocus();
				classAdress.findFocus();
				ck_stu.setClickable(true);
				ck_stu.setTextColor(getResources().getColor(R.color.colorblack));
			}
			break;
		case R.id.ck_tea:
			if (isChecked) {
				teachType.setText("老师上门");
				ck_stu.setChecked(false);
				ck_tea.setClickable(false);
				ck_tea.setTextColor(getResources().getColor(R.color.white));
			} else {
				ck_tea.setClickable(true);
				ck_tea.setTextColor(getResources().getColor(R.color.colorblack));
			}
			break;
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify,
			RequestManager.ResponseHandler.Code statusCode) {

	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify,
			ResponseInfo<Object> result) {
		// Each reply is routed by the tag of the request that produced it.
		switch (identify.getTag()) {
		case GETAREAS:
			// The parsed area list is kept here for the province dialog and also stored in the
			// CityDate singleton, so later UpdateTask runs can reuse it.
			mProvinceItems = (ArrayList<ProvinceItem>) JSON.parseArray(
					(String) result.result, ProvinceItem.class);
			CityDate mCityDate = new CityDate();
			mCityDate.setList(mProvinceItems);
			CityDate.shareInstance().getSuccess(mCityDate);
			break;
		case CONFIRMGOONCLASS:
			LogUtil.d("con", result.result.toString());
			// The teacher must be parsed before initValue reads it; the area list is loaded only
			// after that.
			mTeacher = JSON.parseObject((String) result.result, Teacher.class);
			initValue();
			new UpdateTask().execute();
			break;
		case GOONCLASS:
			LogUtil.d("goon", result.result.toString());
			GoOnClass mGoOnClass = JSON.parseObject((String) result.result,
					GoOnClass.class);
			Intent intent = new Intent(GoOnClassActivity.this,
					ConfirmOrderActivity.class);
			// The order id from the reply is passed on under the key "orderCode".
			intent.putExtra("orderCode", mGoOnClass.getOrderId());
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify,
			Throwable error) {

	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {

	}

	/**
	 * 获取预约时间返回的值
	 * 
	 * @param hour
	 * @return
	 */
	private String getString(String hour) {
		switch (classTime.getText().toString()) {
		case "6~7点":
			hour = "03:00:00";
			break;
		case "7~8点":
			hour = "04:00:00";
			break;
		case "8~9点":
			hour = "05:00:00";
			break;
		case "9~10点":
			hour = "06:00:00";
			break;
		case "10~11点":
			hour = "07:00:00";
			break;
		case "11~12点":
			hour = "08:00:00";
			break;
		case "12~13点":
			hour = "09:00:00";
			break;
		case "13~14点":
			hour = "10:00:00";
			break;
		case "14~15点":
			hour = "11:00:00";
			break;
		case "15~16点":
			hour = "12:00:00";
			break;
		case "16~17点":
			hour = "13:00:00";
			break;
		case "17~18点":
			hour = "14:00:00";
			break;
		case "18~19点":
			hour = "15:00:00";
			break;
		case "19~20点":
			hour = "16:00:00";
			break;
		case "20~21点":
			hour = "17:00:00";
			break;
		case "21~22点":
			hour = "18:00:00";
			break;
		default:
			break;
		}
		return hour;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The total is recomputed only when the changed text is non-empty and both a mode and an
		// hour count are present. The ck_stu label uses sGoPrice; any other label uses tGoPrice.
		// For example, hours "3" with sGoPrice 80.0 give mount 240.0, shown as "￥240.0".
		if (s.length() > 0 && !TextUtils.isEmpty(teachType.getText())
				&& !TextUtils.isEmpty(classHour.getText())) {
			if (teachType.getText().toString().equals("学生上门")) {
				mount = Integer.parseInt(classHour.getText().toString())
						* mTeacher.getsGoPrice();
				orderMount.setText("￥" + mount);
			} else {
				mount = Integer.parseInt(classHour.getText().toString())
						* mTeacher.gettGoPrice();
				orderMount.setText("￥" + mount);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Shows the loading indicator while it copies the cached province list in the background.
	 * Afterwards it closes the indicator and requests the areas only if the cache is still empty;
	 * the GETAREAS reply then fills both the list and the cache.
	 */
	class UpdateTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// 显示等待对话框
			RequestManager.showLoading(GoOnClassActivity.this);
			ok = false;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (CityDate.shareInstance().getList() != null
					&& CityDate.shareInstance().getList().size() != 0) {
				mProvinceItems = CityDate.shareInstance().getList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			RequestManager.closeLoading(GoOnClassActivity.this);
			if (CityDate.shareInstance().getList() == null
					|| CityDate.shareInstance().getList().size() == 0) {
				RequestFactory.getAreas(GoOnClassActivity.this,
						GoOnClassActivity.this);
				LogUtil.d("getdate", "getdate");
			}
			ok = true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}
