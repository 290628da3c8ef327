/*
 * Lets the user ask for a refund on one order. The order code and order amount come from the
 * launching intent, and the amount is only displayed. A click on the submit button runs
 * checkValue. If it passes, the request sends the order code, the amount cut to two decimals by
 * getMoney and the trimmed reason, with the activity as handler. Success shows a toast and closes
 * the screen; failure does nothing.
 */
package nearby.ddzuqin.com.nearby_c.activities;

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
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_requestrefund)
public class RequestRefundActivity extends BaseActivity implements RequestManager.ResponseHandler {

    private String orderCode;
    @VViewTag(R.id.tv_ordermount)
    private TextView Mount;
    @VViewTag(R.id.et_refundmount)
    private EditText refundMount;
    @VViewTag(R.id.et_refundreason)
    private EditText refundReason;
    @VViewTag(R.id.btn_commitrefund)
    private Button commitRefund;

    /**
     * Kept as the raw intent text; it is displayed with a ￥ prefix and never compared with the
     * entered refund amount.
     */
    private String orderMount;

    @Override
    public void onLoadView() {
        setmTitleView("申请退款");
        orderCode = getIntent().getStringExtra("orderCode");
        orderMount = getIntent().getStringExtra("orderMount");
        Mount.setText("￥" + orderMount);
        commitRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValue()) {
                    RequestFactory.commitRefund(RequestRefundActivity.this, orderCode, getMoney(),
                            refundReason.getText().toString().trim(), RequestRefundActivity.this);
                }
            }
        });
    }

    /*金额最多保留两位小数*/
    private String getMoney() {
        // Cuts extra decimals rather than rounding them. For "12.345" the last dot is at 2, so the
        // end is min(6, 5) = 5 and the result is "12.34". "12.3" stays as it is, because min(4, 5)
        // keeps all four characters.
        String Mount = refundMount.getText().toString().trim();
        if (Mount.contains(".")) {
            Mount = Mount.substring(0, Math.min(Mount.length(), Mount.lastIndexOf(".") + 3));
        }
        return Mount;
    }

    private boolean checkValue() {
        // Checks run in order: not empty, not starting with a dot, greater than zero, at most two
        // decimals, and a non-empty reason. Only the first failure is reported by toast.
        boolean value = false;
        if (TextUtils.isEmpty(refundMount.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请输入退款金额");
        } else if (refundMount.getText().toString().trim().contains(".") && refundMount.getText().toString().trim().indexOf(".") == 0) {
            ToastUtil.showMessage(this, "请输入正确的退款金额");
        } else if (Double.parseDouble(refundMount.getText().toString().trim()) > 0) {
            int index = refundMount.getText().toString().indexOf(".");
            // Counts the characters after the dot. For "1.234" the dot is at 1 and 5 - 1 = 4 > 3,
            // so three decimals are rejected, while "1.23" gives 3 and passes.
            if (refundMount.getText().toString().contains(".") && refundMount.getText().toString().length() - index > 3) {
                ToastUtil.showMessage(this, "退款金额不能超过两位小数");
            } else if (TextUtils.isEmpty(refundReason.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入退款原因");
            } else {
                value = true;
            }
        } else {
            // Reached for zero or negative amounts such as "0" or "-5".
            ToastUtil.showMessage(this, "退款金额应大于0元");
        }
        return value;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // Any success callback is treated as the refund being accepted, and the screen closes
        // right after the toast.
        ToastUtil.showMessage(this, "申请退款成功");
        finish();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
