/*
 * Lets a user recover a password by phone. It first requests an SMS code for an 11-character
 * number, then submits the number and code for checking, and on success opens
 * ResetPasswordActivity with both values. Clicks go to getSmsCode or authSmscode. Each validates
 * the input first, then posts through RequestFactory with this activity as the response handler,
 * and onSuccess branches on the request tag. A successful code request starts a countdown on the
 * send button, which onDestroy cancels if it is still running.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.util.CountTipper;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_findpassword)
public class ForgetPasswordActivity extends BaseActivity implements IVClickDelegate ,RequestManager.ResponseHandler{

	@VViewTag(R.id.et_phone)
	private EditText mobile;

	@VViewTag(R.id.et_code)
	private EditText smsCodeEidt;


	@VViewTag(R.id.btn_ok)
	private Button nextBtn;

	@VViewTag(R.id.tv_send)
	private TextView getSmsBtn;
	
	@VViewTag(R.id.tv_title)
	private TextView mTitleView;
	
	private CountTipper countTick;
	/**
	 * Start value handed to CountTipper in startOnTick; nothing else in this activity changes it.
	 */
	private int countdown=60;
	/**
	 * Launch extra read in onLoadView; only the value "logout" has an effect, and it is forwarded
	 * to the reset screen.
	 */
	private String type;
	
	@Override
	public void onLoadView() {
		type = getIntent().getStringExtra("type");
		mobile.setOnEditorActionListener(this);
		smsCodeEidt.setOnEditorActionListener(this);
		mTitleView.setText(getResources().getString(R.string.title_forget_password));
	}

	@Override
	public void onClick(View view) {
		if (view == nextBtn) {
			authSmscode();
		} else if(view == getSmsBtn){
			getSmsCode();
		}
	}

	private boolean inValideNext() {

		return true;
	}

	private void getSmsCode() {
		if (invalidPhone()) {
			RequestFactory.getSmsCodeForget(this, mobile.getText().toString(), "forgetpwd" , this);
		}
	}

	/**
	 * Returns true only when the trimmed number is non-empty and exactly 11 characters long. Only
	 * the ends are trimmed, so inner spaces count: "138 1234 5678" has length 13 and is rejected.
	 * Both failures focus the field and show the same toast.
	 */
	private boolean invalidPhone() {
		boolean valid = false;
		String myPhone = mobile.getText().toString().trim();
		if (TextUtils.isEmpty(myPhone)) {
			mobile.requestFocus();
			ToastUtil.showMessage(this,R.string.forget_right_phone);
		} else if (myPhone.length() != 11) {
			mobile.requestFocus();
			ToastUtil.showMessage(this,R.string.forget_right_phone);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Returns true only when the phone check passes and the code field is non-empty. If the phone
	 * fails, its own toast is shown and the code is not checked.
	 */
	private boolean invalidAuth() {
		boolean valid = false;
		if (invalidPhone()) {
			String mCodeString = smsCodeEidt.getText().toString();
			if (TextUtils.isEmpty(mCodeString)) {
				ToastUtil.showMessage(this,R.string.forget_right_code);
				smsCodeEidt.requestFocus();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void authSmscode() {
		if (invalidAuth()) {
			RequestFactory.authSmscode(this, mobile.getText().toString().trim(),
					smsCodeEidt.getText().toString().trim(), this);
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		// Only the two tags below are handled; responses with any other tag are ignored.
		switch (identify.getTag()) {
		case FORGET_PASSWD:
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			// Both values are read from the fields again when the response arrives, not from the
			// values captured when the request was sent.
			intent.putExtra("mobile", mobile.getText().toString().trim());
			intent.putExtra("smsCode", smsCodeEidt.getText().toString().trim());
			// The logout type is passed on only when this screen was itself opened with it.
			if ("logout".equals(type)) {
				intent.putExtra("type","logout");
			}
			startActivity(intent);
			break;
		case GETPHONEVERIFICATIONCODE_FORGET:
			startOnTick();
			break;
		}
		
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {
	}

	/**
	 * Each call creates a new CountTipper and replaces the previous reference. Its finish listener
	 * makes the send button clickable again.
	 */
	private void startOnTick() {
		countTick = new CountTipper(getSmsBtn,
				getResources().getString(R.string.retry_send), countdown, 1);
		countTick.setOnFinishListener(new CountTipper.OnFinishListener() {

			@Override
			public void finish() {
				getSmsBtn.setClickable(true);
			}
		});
		countTick.start();

	}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Stops a countdown still in progress when the activity is destroyed.
	if (countTick != null && countTick.isRunning()) {
		countTick.cancel();
	}
}

}
