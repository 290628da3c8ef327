/*
 * Gifts a coupon, identified by the userCouponId extra, to another user by phone number. Cancel
 * closes the screen, while confirm validates the number and then posts the gift through
 * RequestFactory. On a successful response, the entered phone is returned to the caller as extra
 * "phone" with RESULT_OK, and the activity finishes.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 赠送优惠卷
 * 
 */
@VLayoutTag(R.layout.activity_giftcoupon)
public class GiftCouponActivity extends BaseActivity implements View.OnClickListener, RequestManager.ResponseHandler {

	@VViewTag(R.id.et_phone)
	private EditText phone;
	@VViewTag(R.id.btn_cancel)
	private Button cancel;
	@VViewTag(R.id.btn_confirm)
	private Button confirm;

	//优惠卷唯一键
	private String userCouponId;

	@Override
	public void onLoadView() {
		setmTitleView("转赠好友");
		// Read from the launching intent and sent unchanged with the gift request.
		userCouponId = getIntent().getStringExtra("userCouponId");
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_confirm:
			// The request is sent only when every check in invalidValues passes.
			if (invalidValues()) {
				RequestFactory.giftCoupon(this, phone.getText().toString().trim(), userCouponId,this);
			}
			break;
		}
	}

	/**
	 * Checks run in order: empty, number pattern, then the user's own number. Returns true only
	 * when all three pass, and each failure shows its own toast.
	 */
	private boolean invalidValues() {
		boolean valid = false;
		String myPhone = phone.getText().toString().trim();
		// Accepts 11 digits beginning 13x, 15 followed by any digit but 4, or 18x. For example,
		// "15912345678" passes, while "15412345678" and "17012345678" fail.
		Pattern patternMobile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher matcherMobile = patternMobile.matcher(myPhone);
		if (TextUtils.isEmpty(phone.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
		} else if (!matcherMobile.matches()) {
			ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
		} else if(myPhone.equals(User.shareInstance().getMobile())){
			ToastUtil.showMessage(this,"请输入您好友的手机号码");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		// The tag is not checked, since this screen issues only the gift request.
		Intent intent = new Intent();
		intent.putExtra("phone", phone.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {

	}

}
