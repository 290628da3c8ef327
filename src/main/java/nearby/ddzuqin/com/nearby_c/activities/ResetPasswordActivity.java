/*
 * Sets a new password for an account identified by a phone number and SMS code that arrive as
 * intent extras, together with an optional type. The user types the password twice, and each field
 * has its own visibility checkbox. A click on the confirm button runs invalidReset and, if it
 * passes, sends the phone, the encrypted password and the SMS code. On success the screen moves to
 * the login screen, forwarding the logout type when it was received. Failures and the other
 * callbacks do nothing.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

import org.vwork.utils.encryption.VMD5Util;

@VLayoutTag(R.layout.activity_resetpassword)
public class ResetPasswordActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

    private String mobile;
    /**
     * Not entered on this screen; it comes from the intent and is sent back unchanged with the
     * reset request.
     */
    private String smsCode;
    @VViewTag(R.id.btn_ok)
    private Button resetBtn;
    /*密码*/
    @VViewTag(R.id.et_password)
    private 	EditText 	passwordEdit;
    /*重复密码密码*/
    @VViewTag(R.id.et_try_password)
    private 	EditText 	passwordTryEdit;
    /*新密码是否可见*/
    @VViewTag(R.id.cb_style)
    private CheckBox mPasswordStyeleCb;
    /*重复密码是否可见*/
    @VViewTag(R.id.cb_try_style)
    private CheckBox 			mPasswordStyeleTryCb;

    /**
     * Holds the "type" extra; only the value "logout" changes behaviour, by being forwarded to
     * LoginActivity.
     */
    private String type;


    @Override
    public void onLoadView() {

        type=getIntent().getStringExtra("type");

        setmTitleView(getResources().getString(R.string.title_resetpassword));

        mobile = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("smsCode");

        passwordEdit.setOnEditorActionListener(this);
        passwordTryEdit.setOnEditorActionListener(this);

        /*新密码的可见性*/
        mPasswordStyeleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the text, unchecked masks it. The confirmation field has its own
                // checkbox, handled the same way below, so the two can be shown or masked
                // independently.
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        /*重复密码的可见性*/
        mPasswordStyeleTryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordTryEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordTryEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /*重置密码网络请求*/
    private void resetPassword() {
        if (invalidReset()) {
            // Only the new password is passed through VMD5Util.encrypt, after trimming; the phone
            // and code are sent as received.
            RequestFactory.resetPassword(this, mobile,
                    VMD5Util.encrypt(passwordEdit.getText().toString().trim()), smsCode, this);
        }
    }

    /*输入框验证*/
    private boolean invalidReset() {
        // Requires a non-empty new password of 6 to 12 characters that StringUtil.isNumerPwd
        // accepts, then a non-empty confirmation equal to it. The result is true only when all of
        // these hold; each failure shows a toast for the first rule broken.
        boolean valid = false;

        String mPassword = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showMessage(this, R.string.reset_input_new_password);
            passwordEdit.requestFocus();
        } else if (!(StringUtil.isNumerPwd(mPassword) && mPassword.length() > 5 && mPassword.length() <= 12)) {
            passwordEdit.requestFocus();
            ToastUtil.showMessage(this, R.string.reset_new_password);
        } else {
            String mPasswordtry = passwordTryEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mPasswordtry)) {
                ToastUtil.showMessage(this, R.string.reset_reset_input_new_password);
                passwordTryEdit.requestFocus();
            } else if (!(mPassword.equals(mPasswordtry)) ) {
                ToastUtil.showMessage(this, R.string.reset_difference_new_password);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        ToastUtil.showMessage(this, R.string.reset_new_password_success);
        Intent i = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it,
        // including this one, are closed. This method never calls finish itself.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The type is forwarded only when it is exactly "logout"; a null type cannot throw,
        // because the constant is on the left of equals.
        if("logout".equals(type))
            i.putExtra("type","logout");
        ToastUtil.showMessage(this,R.string.reset_new_password_success);
        startActivity(i);
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void onClick(View view) {
            // Only the reset button is handled here; any other click routed to this method is
            // ignored.
            if (view == resetBtn) {
                resetPassword();
            }
    }
}
