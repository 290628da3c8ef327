/*
 * Signs a user in with an 11-digit phone number and a password. onLoadView fills the phone from
 * the shared User, login checks both fields before sending the request, and onSuccess stores the
 * returned User, registers a push alias and closes the screen. The "type" intent extra decides
 * where back leads: "logout" sends the user to HomeActivity, and any other value clears two saved
 * message fields and finishes. Registration is started for a result so that a completed sign-up
 * can also close this screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Set;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 登陆页面
 * 
 *
 */
@VLayoutTag(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler,View.OnClickListener{

	/** 返回键**/
	@VViewTag(R.id.ll_back)
	private LinearLayout back;
	
	/**  手机号码 **/
	@VViewTag(R.id.et_phone1)
	private EditText phoneEdit;
	
	/** 密码 **/
	@VViewTag(R.id.et_password1)
	private EditText passwordEdit;
	
	/** 登陆按钮**/
	@VViewTag(R.id.btn_ok1)
	private Button loginBtn;
	
	/** 注册 **/
	@VViewTag(R.id.btn_next)
	private Button registerBtn;
	
	/** 忘记密码 **/
	@VViewTag(R.id.tv_forget1)
	private TextView forgetPassTv;
	
	/** 手机号码 **/
	private String myPhone;
	/**
	 * Read once in onLoadView from the launching intent; only the value "logout" changes the
	 * behaviour of onClick and onKeyDown.
	 */
	private String type;
	@Override
	public void onLoadView() {
		
		type = getIntent().getStringExtra("type") ; 
		
		back.setOnClickListener(this);
		phoneEdit.setOnEditorActionListener(this);
		passwordEdit.setOnEditorActionListener(this);
		
		// Fills the phone field only when the shared User already holds a non-empty mobile number.
		if(!TextUtils.isEmpty(User.shareInstance().getMobile())) {
			phoneEdit.setText(User.shareInstance().getMobile());
		}
	}

	/**
	 * 判断输入手机号码和密码是否正确
	 * @return
	 */
	private boolean invalideLogin() {
		boolean result =false;
		myPhone = phoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(myPhone)) {
			phoneEdit.requestFocus();
			ToastUtil.showMessage(this, R.string.login_input_phone);
		} else if(myPhone.length() != 11) {
			phoneEdit.requestFocus();
			ToastUtil.showMessage(this, R.string.login_right_phone);
		} else {
			String mPassword = passwordEdit.getText().toString().trim();
			if(TextUtils.isEmpty(mPassword)) {
				ToastUtil.showMessage(this, R.string.login_input_password);
				passwordEdit.requestFocus();
			} else if((!StringUtil.isNumerPwd(mPassword)) || !(mPassword.length() >5 && mPassword.length()<=12)){  //判断密码格式
				passwordEdit.requestFocus();
				ToastUtil.showMessage(this, R.string.login_right_phone);
			} else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Nothing is sent when the check fails, because the validator has already shown a toast
		// and focused the bad field.
		if(invalideLogin()) {
			RequestFactory.login(this, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == loginBtn) { //登陆
			login();
		} else if(v == registerBtn ) { //跳转至注册页面
			Intent intent = new Intent(Gl.getInstance(),RegisterActivity.class);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intent, 1);
		} else if(v== forgetPassTv) { // 忘记密码
			Intent intent = new Intent(Gl.getInstance(),ForgetPasswordActivity.class);
			if("logout".equals(type)){
				intent.putExtra("type",  "logout");
			}
			
			startActivity(intent);
		} else if(v == back) {
			// Same routing as the back key in onKeyDown.
			if("logout".equals(type)){
				Intent intent = new Intent(Gl.getInstance(),HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				dismiss();
				finish();
			}
		}
	}

	/**
	 * Blanks the "msgKind" and "dispatchOrderId" entries in the private preferences with a
	 * synchronous commit, before the screen closes outside the logout flow.
	 */
	private void dismiss() {
		SharedPreferences share = getSharedPreferences("fujinxuec", MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("msgKind", "");
		edit.putString("dispatchOrderId", "");
		edit.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only after a successful return from registration whose intent carries
		// "finish" equal to 1; a missing extra reads as 0 and leaves it open.
		if(requestCode == 1 &&  resultCode == Activity.RESULT_OK) {
			if(data.getIntExtra("finish", 0) ==1) {
				finish();
			}
		}
		
	}
	
	@Override
	public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		// The response body is parsed as a JSON string into a User first, because the alias below
		// comes from that user's push id.
		User.shareInstance().loginSuccess(JSON.parseObject((String)result.result, User.class));
		
		  // finish runs without waiting for this callback, which only prints a message whatever
		  // code it receives.
		  JPushInterface.setAlias(getApplicationContext(), User.shareInstance().getPushId(), new TagAliasCallback() {  
	            
	            @Override  
	            public void gotResult(int code, String alias, Set<String> tags) {  
	                System.out.print("设置别名成功");  
	            }  
	        });  
		finish();
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
		
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {
		
	}
	
	/**
     * 处理返回按钮的回退事件
     */
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first press of back is handled here and reported as consumed; repeats and other
		// keys go to the superclass. With "logout" this screen is not finished directly, and
		// FLAG_ACTIVITY_CLEAR_TOP removes it only if HomeActivity already sits below it in the
		// task.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			if("logout".equals(type)){
				Intent intent = new Intent(Gl.getInstance(),HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				dismiss();
				finish();
			}
		}else{
			result =	super.onKeyDown( keyCode,  event);
		}
		return result;
	}

}
