/*
 * Lets the signed-in user change their password. Tapping the commit button runs one chain of
 * checks: the old password must be non-empty and its MD5 must match the hash held in User, the new
 * password must pass StringUtil.isNumerPwd and be 6 to 12 characters, and the confirmation must be
 * equal to it. Only when every check passes does the screen send the mobile number with the MD5
 * hashes of the old and new passwords. Touching the new-password field re-checks the old password,
 * and touching the confirmation field re-checks the new one. On success the new hash is stored in
 * the shared User, saved, and the screen closes.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.ResponseInfo;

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

import org.vwork.utils.encryption.VMD5Util;

@VLayoutTag(R.layout.activity_alterpassword)
public class AlterPasswordActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler, View.OnTouchListener {

    @VViewTag(R.id.btn_ok)
    private Button commitBtn;

    @VViewTag(R.id.setting_miMa)
    private EditText newPassEdit;

    @VViewTag(R.id.setting_againMiMa)
    private EditText newPassTryEdit;

    @VViewTag(R.id.setting_OldmiMa)
    private EditText oldPassEdit;

    @VViewTag(R.id.newpass_linear)
    private LinearLayout newPassLiner;
    @VViewTag(R.id.newpasstry_linear)
    private LinearLayout newpassTryLiner;


    @Override
    public void onLoadView() {
        this.setmTitleView(this.getResources().getString(R.string.title_alterpassword));

        newPassEdit.setOnTouchListener(this);
        newPassTryEdit.setOnTouchListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view == commitBtn) {
            modifyPassword();
        }
    }


    /**
     * Returns true only when every check passes. Each failure shows a single toast for the first
     * rule that fails and stops there, so the user sees one message per attempt.
     */
    private boolean invalidCommit() {
        boolean valid = false;
        String oldPass = oldPassEdit.getText().toString().trim();
        if(TextUtils.isEmpty(oldPass)) {
        	ToastUtil.showMessage(this, R.string.alter_input_old_password);
        } else if(!VMD5Util.encrypt(oldPass).equals(User.shareInstance().getPassword())) {
        	ToastUtil.showMessage(this, R.string.alter_old_password_error);
        } else {
        	String mPassword = newPassEdit.getText().toString().trim();
        	if(TextUtils.isEmpty(mPassword)) {
        		ToastUtil.showMessage(this, R.string.alter_input_new_password);
        	} else if(!StringUtil.isNumerPwd(mPassword) || mPassword.length() <= 5 || mPassword.length() > 12) {
        		ToastUtil.showMessage(this, R.string.alter_new_password_error);
        	} else {
        		String mPasswordtry = newPassTryEdit.getText().toString().trim();
        		if(TextUtils.isEmpty(mPasswordtry)) {
        			ToastUtil.showMessage(this, R.string.alter_register_new_password);
        		} else if(!mPassword.equals(mPasswordtry)) {
                    ToastUtil.showMessage(this, R.string.alter_same_new_password_error);
        		} else {
        			valid = true;
        		}
        	}
        }
        return valid;
    }


    /**
     * Repeats the old-password rules of invalidCommit but also moves focus back to the failing
     * field; onTouch ignores the returned boolean.
     */
    private boolean validOldPassword() {
    	boolean valid = false;
        String oldPass = oldPassEdit.getText().toString().trim();
        if(TextUtils.isEmpty(oldPass)) {
        	oldPassEdit.requestFocus();
        	ToastUtil.showMessage(this, R.string.alter_input_old_password);
        } else if(!VMD5Util.encrypt(oldPass).equals(User.shareInstance().getPassword())) {
        	ToastUtil.showMessage(this, R.string.alter_old_password_error);
        	oldPassEdit.requestFocus();
        } else {
        	valid = true;
        }
        return valid;
    }

    /**
     * Same new-password rules as invalidCommit, with focus returned to the new-password field on
     * failure.
     */
    private boolean validNewPassword() {
    	boolean valid = false;
    	String mPassword = newPassEdit.getText().toString().trim();
    	if(TextUtils.isEmpty(mPassword)) {
    		ToastUtil.showMessage(this, R.string.alter_input_new_password);
    		newPassEdit.requestFocus();
    	} else if(!StringUtil.isNumerPwd(mPassword) || mPassword.length() <= 5 || mPassword.length() > 12) {
			newPassEdit.requestFocus();
			ToastUtil.showMessage(this, R.string.alter_new_password_error);
		} else {
			valid = true;
		}
		return valid;
    }

    private void modifyPassword() {
        if(invalidCommit()) {
            // The fields are read again after validation, and both passwords are sent only as MD5
            // hashes, never as typed text.
            RequestFactory.modifyPassword(this, User.shareInstance().getMobile(), VMD5Util.encrypt(oldPassEdit.getText().toString().trim()), VMD5Util.encrypt(newPassEdit.getText().toString().trim()), this);
        }
    }


    @Override
    public void onStart(RequestConstant.RequestIdentify tag, Code flag) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify tag, ResponseInfo<Object> data) {
        // Re-hashes the current new-password field so the locally stored hash matches what was
        // just sent, and later old-password checks compare against it.
        User.shareInstance().setPassword(VMD5Util.encrypt(newPassEdit.getText().toString().trim()));
        User.shareInstance().save();
        ToastUtil.showMessage(this, R.string.alter_password_success);
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify tag, Throwable e) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify tag) {

    }


    /**
     * Called for every touch event on these fields, not just the first, so a toast can appear
     * again while the user keeps interacting. Returning false lets the EditText still handle the
     * touch and take focus.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
		if(view == newPassEdit) {
			validOldPassword();
		} else if(view == newPassTryEdit) {
			validNewPassword();
		}
        return false;
    }
}
