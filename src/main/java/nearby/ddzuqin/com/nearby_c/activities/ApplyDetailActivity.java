/*
 * Displays one enrollment request, passed in as a serialized Apply under the "apply" extra, and
 * lets the user cancel it. initValue maps the model's coded fields to fixed labels. The cancel
 * button is shown only for status "1" or "2". Clicking it sends a cancel request with the dispatch
 * order id, and a successful response shows a toast and closes the screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Apply;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_newapplydetail)
public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener,RequestManager.ResponseHandler {

	@VViewTag(R.id.iv_headportrait)
	private CircleImageView circleImageView;
	
	@VViewTag(R.id.tv_studentname)
	private TextView studentName;
	
	@VViewTag(R.id.tv_studentage)
	private TextView studentAge;
	
	@VViewTag(R.id.tv_learntime)
	private TextView learnTime;
	
	@VViewTag(R.id.tv_parentname)
	private TextView parentName;
	
	@VViewTag(R.id.tv_parentmobile)
	private TextView parentMobile;
	
	@VViewTag(R.id.tv_teachmode)
	private TextView teachMode;

	@VViewTag(R.id.tv_teachtype)
	private TextView teachType;
	
	@VViewTag(R.id.tv_classhour)
	private TextView classHour;

	@VViewTag(R.id.tv_classtime)
	private TextView classTime;

	@VViewTag(R.id.tv_teachscope)
	private TextView teachScope;

	@VViewTag(R.id.tv_classdate)
	private TextView classDate;

	@VViewTag(R.id.tv_classaddress)
	private TextView classAddress;

	@VViewTag(R.id.tv_remark)
	private TextView remark;

	@VViewTag(R.id.tv_class_price)
	private TextView classPrice;
	
	@VViewTag(R.id.btn_cancle)
	private Button cancle;
	
	@VViewTag(R.id.tv_address)
	private TextView tv_address;

	private Apply mApply;
	
	@Override
	public void onLoadView() {
		this.setmTitleView("报名详情");
		mApply=(Apply) this.getIntent().getSerializableExtra("apply");
		cancle.setOnClickListener(this);
		initValue();
	}
	
	private void initValue(){
		// Name, age, learning time and parent name are set only when non-empty, so the layout's
		// own text stays for them. The other getters are used directly, and mode, type, class
		// time, minimum price and status must be non-null.
		if (mApply!=null) {
			ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mApply.getHeadPortrait()), circleImageView, ImageLoaderOptionUtil.getDefaultOption());
			if (!TextUtils.isEmpty(mApply.getStudentName())) {
				studentName.setText(mApply.getStudentName());
			}
			if (!TextUtils.isEmpty(mApply.getStudentAge())) {
				studentAge.setText(mApply.getStudentAge()+"岁");
			}
			if (!TextUtils.isEmpty(mApply.getLearningTime())) {
				learnTime.setText("学琴"+mApply.getLearningTime()+"年");
			}
			if (!TextUtils.isEmpty(mApply.getParentName())) {
				parentName.setText(mApply.getParentName());
			}
			parentMobile.setText(mApply.getParentMobile());
			tv_address.setText(mApply.getTeachScope()+mApply.getClassAddress());
			// Only code "1" selects the interest-training label; every other code, including
			// unknown ones, gets the exam-grading label.
			teachMode.setText(mApply.getTeachMode().equals("1")?"兴趣培养":"考级培训");
			// Code "1" means the student travels and "2" means the teacher travels; any other
			// value is shown as no preference.
			if (mApply.getTeachType().equals("1")) {
				teachType.setText("学生上门");
			}else if(mApply.getTeachType().equals("2")){
				teachType.setText("老师上门");
			}else{
				teachType.setText("不限");
			}
			classHour.setText(mApply.getClassHour()+"课时");
			// Splits on spaces into date and time, so "<date> <time>" fills both views. A value
			// without a space leaves both views unset, and with more spaces only the first two
			// parts are shown.
			if (mApply.getClassTime().contains(" ")) {
				String[] strings=mApply.getClassTime().split(" ");
				classDate.setText(strings[0]);
				classTime.setText(strings[1]);
			}
			teachScope.setText(mApply.getTeachScope());
			classAddress.setText(mApply.getClassAddress());
			// A minimum of "0" with no maximum shows no limit, and a minimum of "600" with no
			// maximum shows 600 and above. Otherwise both bounds are joined, for example min "200"
			// and max "400" give "200元-400元".
			if(mApply.getMinPrice().equals("0")&&mApply.getMaxPrice()==null){
				classPrice.setText("不限");
			}else if(mApply.getMinPrice().equals("600")&&mApply.getMaxPrice()==null){
				classPrice.setText("600元以上");
			}else {
				classPrice.setText(mApply.getMinPrice()+"元-"+mApply.getMaxPrice()+"元");
			}
			if (mApply.getRemarks()!=null) {
				remark.setText("备注："+mApply.getRemarks());
			}else{
				remark.setText("备注：无");
			}
			// Any status other than "1" or "2" hides the button with GONE, so it also takes no
			// layout space.
			if (mApply.getStatus().equals("1")||mApply.getStatus().equals("2")) {
				cancle.setVisibility(View.VISIBLE);
			}else {
				cancle.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The cancel button is the only view given this listener, so every click here is a cancel.
		RequestFactory.cancleDemand(this, mApply.getDispatchOrderId(),this);
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify tag, Code flag) {
		
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify tag, ResponseInfo<Object> data) {
		// Every success is treated as the cancel, the only request this screen sends.
		ToastUtil.showMessage(this, "取消预约成功");
		finish();
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify tag, Throwable e) {
		
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify tag) {
		
	}

}
