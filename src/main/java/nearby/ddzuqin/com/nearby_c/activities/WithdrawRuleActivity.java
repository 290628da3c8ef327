/*
 * Shows the withdrawal rules page. Tapping the phone text opens a confirm dialog, and confirming
 * hands the service number to CustomServiceUtil.callService to place the call.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.view.View;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.util.CancelAlertFragmentDialog;
import nearby.ddzuqin.com.nearby_c.util.CustomServiceUtil;
import nearby.ddzuqin.com.nearby_c.util.VVDialogUtil;

@VLayoutTag(R.layout.activity_withdrawrule)
public class WithdrawRuleActivity extends BaseActivity {

    @VViewTag(R.id.tv_phone)
    private TextView phone;

    @Override
    public void onLoadView(){
        setmTitleView("提现规则");
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog();
            }
        });
    }

    public void showPhoneDialog() {
        // The number in the dialog text and the number passed to callService are separate
        // literals, so they must be kept the same by hand. Cancel closes the dialog without doing
        // anything else.
        VVDialogUtil.showCancelAlertDialog(this, "客服电话", "拨打客服电话: 4000-000-000", "确定", "取消",new CancelAlertFragmentDialog.DialogListener() {
            @Override
            public void onSure() {
                CustomServiceUtil.callService(WithdrawRuleActivity.this, "4000000000");
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
