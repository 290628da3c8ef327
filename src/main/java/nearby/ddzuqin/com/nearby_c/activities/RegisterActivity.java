/*
 * Registers a new account with phone number, SMS code and password, then signs the user in
 * straight away. A click on the send button validates the phone and requests a code; a successful
 * code request starts a countdown on that button. A click on the register button runs the full
 * form check and sends the register request. Its success triggers a login request with the same
 * phone and password, and the login success stores the user, sets the push alias and closes the
 * screen. All three requests share this activity as handler, so onSuccess tells them apart by the
 * request tag.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.CountTipper;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_regist)
public class RegisterActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {
    @VViewTag(R.id.et_phones)
    private EditText mobile;
    @VViewTag(R.id.tv_send)
    private TextView getSmsBtn;
    @VViewTag(R.id.et_code)
    private EditText smsCode;
    @VViewTag(R.id.et_password)
    private EditText password;
    @VViewTag(R.id.et_invite)
    private EditText inviteCode;
    @VViewTag(R.id.btn_ok)
    private Button registerBtn;
    /**
     * Length of the resend countdown, handed to a new CountTipper each time a code is sent.
     */
    private int countdown = 60;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountTipper countTick;
    @VViewTag(R.id.cb_style)
    private CheckBox mPasswordStyeleCb;
    @VViewTag(R.id.cb_read)
    private CheckBox agreeCk;
    @VViewTag(R.id.aggree_items)
    private TextView agreeTv;
    @VViewTag(R.id.aggree_items)
    private TextView protocol;

    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.regist));
        mobile.setOnEditorActionListener(this);
        smsCode.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);

        agreeTv.setText(Html.fromHtml(getString(R.string.agreement_read)));

        mPasswordStyeleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again; only the
                // input type changes.
                if (isChecked) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the bound fields, so a click on any other view is
        // ignored.
        if (view == registerBtn) {//注册
            register();
        } else if (view == getSmsBtn) {//获取验证码
            getSmsCode();
        } else if (view == protocol) {//点击看协议
            startActivity(new Intent(this, ProtocolActivity.class));
        }
    }


    /*注册*/
    private void register() {
        if (invalidRegister()) {
            // The phone and SMS code text are sent as typed, while the password is trimmed. The
            // same trimmed password is reused for the login that follows a successful
            // registration.
            RequestFactory.register(this, mobile.getText().toString(), password.getText().toString().trim(), smsCode.getText().toString(), this);
        }
    }

    /*获取验证码*/
    private void getSmsCode() {
        // Only a phone that passes invalidPhone reaches the server; otherwise a toast is shown and
        // the phone field gets focus.
        if (invalidPhone()) {
            RequestFactory.getSmsCode(this, mobile.getText().toString(), "register", this);
        }
    }

    /*验证手机号码获取验证码按钮是否正确*/
    private boolean invalidPhone() {
        // Returns true only when the phone passes three checks in order: not empty, exactly 11
        // characters, and the pattern. The first failing check decides the toast and focuses the
        // phone field.
        boolean valid = false;
        String myPhone = mobile.getText().toString().trim();
        // The pattern accepts 11 digits starting with 13, 15 or 18. After 15 the third digit may
        // be any digit except 4. For example, 13812345678 and 15912345678 pass, while 15412345678
        // and 17012345678 fail even though both have 11 digits.
        Pattern patternMobile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcherMobile = patternMobile.matcher(myPhone);

        if (TextUtils.isEmpty(myPhone)) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_phone);
        } else if (myPhone.length() != 11) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_11_number);
        } else if (!matcherMobile.matches()) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_phone);
        } else {
            valid = true;
        }
        return valid;
    }

    /*验证注册表单*/
    private boolean invalidRegister() {
        // Repeats the phone checks of invalidPhone, then requires a non-empty SMS code, a password
        // of 6 to 12 characters that StringUtil.isNumerPwd accepts, and a ticked agreement box.
        // Each failure shows one toast for the first unmet rule and moves focus there; the result
        // is true only when every rule holds.
        boolean valid = false;
        String myPhone = mobile.getText().toString().trim();
        Pattern patternMobile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcherMobile = patternMobile.matcher(myPhone);

        if (TextUtils.isEmpty(myPhone)) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_phone);
        } else if (myPhone.length() != 11) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_11_number);
        } else if (!matcherMobile.matches()) {
            mobile.requestFocus();
            ToastUtil.showMessage(this, R.string.register_input_phone);
        } else {
            String mCode = smsCode.getText().toString().trim();
            if (TextUtils.isEmpty(mCode)) {
                ToastUtil.showMessage(this, R.string.register_input_right_code);
                smsCode.requestFocus();
            } else {
                String mPassword = password.getText().toString().trim();
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showMessage(this, R.string.register_input_password);
                    password.requestFocus();
                } else if (!(StringUtil.isNumerPwd(mPassword) && mPassword.length() > 5 && mPassword.length() <= 12)) {
                    password.requestFocus();
                    ToastUtil.showMessage(this, R.string.register_out_of_number);
                } else {
                    if (!agreeCk.isChecked()) {
                        agreeCk.requestFocus();
                        ToastUtil.showMessage(this, R.string.register_read_agreement);
                    } else {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // This activity handles three requests, so the tag decides the next step; any other tag
        // falls through and does nothing.
        switch (identify.getTag()) {
            case USER_REGISTER: {
                // A successful registration chains straight into a login with the same phone and
                // trimmed password. USER_LOGIN below is therefore the step that actually closes
                // the screen.
                RequestFactory.login(this, mobile.getText().toString(), password.getText().toString().trim(), this);
            }
            break;

            case GETPHONEVERIFICATIONCODE: {
                // The countdown starts only after the server has accepted the code request, not on
                // the click itself.
                startOnTick();
            }
            break;

            case USER_LOGIN: {
                // The "campaign" value of the "register" extra selects between opening
                // HomeActivity and returning a result to the caller. A missing extra takes the
                // second path.
                if(getIntent().getStringExtra("register")!=null&&getIntent().getStringExtra("register").equals("campaign")) {
                    // loginSuccess receives the parsed user before the alias call, because the
                    // alias is then read back from User.shareInstance().
                    User.shareInstance().loginSuccess(JSON.parseObject((String) result.result, User.class));
                    JPushInterface.setAlias(getApplicationContext(), User.shareInstance().getPushId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            System.out.print("设置别名成功");
                        }
                    });
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                }else{
                    User.shareInstance().loginSuccess(JSON.parseObject((String) result.result, User.class));
                    JPushInterface.setAlias(getApplicationContext(), User.shareInstance().getPushId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            System.out.print("设置别名成功");
                        }
                    });
                    // Clears the saved message kind and dispatch order id, then returns RESULT_OK
                    // with finish set to 1 to the caller.
                    dismiss();
                    Intent intent=new Intent();
                    intent.putExtra("finish",1);
                    setResult(RESULT_OK,intent);
                }

                //结束activity
                finish();
            }
            break;

        }
    }

    /**
     * 开始倒计时,结束后恢复按钮点击
     */
    private void startOnTick() {
        // Each call builds a fresh CountTipper on the send button, using the retry label and the
        // 60 held in countdown.
        countTick = new CountTipper(getSmsBtn, getResources().getString(R.string.retry_send), countdown, 1);
        countTick.setOnFinishListener(new CountTipper.OnFinishListener() {
            @Override
            public void finish() {
                // Only this finish listener makes the send button clickable again.
                getSmsBtn.setClickable(true);
            }
        });
        countTick.start();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a countdown that is still running, so it stops updating the button once the
        // activity is destroyed.
        if (countTick != null) {
            if (countTick.isRunning()) {
                countTick.cancel();
            }
        }
    }
    private void dismiss() {
        // Overwrites both keys with empty strings rather than removing them; commit writes
        // synchronously before login handling continues.
        SharedPreferences share=getSharedPreferences("fujinxuec",Context.MODE_PRIVATE);
        SharedPreferences.Editor e=share.edit();
        e.putString("msgKind","");
        e.putString("dispatchOrderId","");
        e.commit();
    }
}
