/*
 * Wallet screen where four rows open the coupon, asset detail, recharge and withdraw screens, and
 * the total-assets figure comes from a user-info request. The request is sent from the lifecycle
 * onStart, so it repeats every time the screen becomes visible again, such as after returning from
 * recharge. Each successful response replaces mUser and redraws the figure.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.User;

/**
 * 我的账户
 * 
 *
 */
@VLayoutTag(R.layout.activity_myaccount)
public class MyAccountActivity extends BaseActivity implements View.OnClickListener ,RequestManager.ResponseHandler{

	/*** 总资产**/
	@VViewTag(R.id.rl_totalproperty)
	private RelativeLayout totalProperty;
	
	/** 充值**/
	@VViewTag(R.id.rl_recharge)
	private RelativeLayout recharge;
	
	/** 提现**/
	@VViewTag(R.id.rl_withdraw)
	private RelativeLayout withdraw;
	
	/** 优惠券**/
	
	@VViewTag(R.id.rl_coupon)
	private RelativeLayout coupon;
	
	/** 总资产 **/
	@VViewTag(R.id.tv_property)
	private TextView  property;
	/**
	 * Null until the first user-info response; initValue reads it only from onSuccess.
	 */
	private User mUser ;
	
	@Override
	public void onLoadView() {
		setmTitleView("我的钱包");
		initView();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This lifecycle onStart is separate from the two-argument onStart below, which is the
		// empty request-start callback.
		RequestFactory.getUserInfo(this, this);
	};
	
	private void initView() {
		totalProperty.setOnClickListener(this);
		recharge.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		coupon.setOnClickListener(this);
	}
	
	private void initValue() {
		property.setText(mUser.getTotalAssets()); // 总资产
	}
	
	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.rl_coupon :
	    	startActivity( new Intent(this, CouponActivity.class)); //跳转至优惠券
			break;
		case R.id.rl_totalproperty:
			startActivity(new Intent(this, AssetDetailActivity.class)); // 跳转至资产详情
			break;
		case R.id.rl_recharge:
			startActivity(new Intent(this, RechargeActivity.class)); // 跳转至充值页面
			break;
		case R.id.rl_withdraw:
			startActivity(new Intent(this, WithdarwActivity.class)); // 跳转至提现页面
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		mUser = JSON.parseObject((String)result.result, User.class);
		initValue();
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {
	}
}
