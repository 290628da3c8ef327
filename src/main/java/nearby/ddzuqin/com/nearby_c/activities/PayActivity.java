/*
 * Lets the user pick one of two payment methods and submits payment for the order passed in by
 * intent (order code, amount and an optional coupon). The two checkboxes act as a single-choice
 * group that records type "1" or "2", and the pay button sends that type with the order code and
 * coupon. Each success reply sends the "pay"/"finish" notification, then opens the failure,
 * success or one-key payment screen and closes this one.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Coupon;
import nearby.ddzuqin.com.nearby_c.model.Pay;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * The notification tag uses the same name, "pay", as the notifyListener call in onSuccess.
 */
@VLayoutTag(R.layout.activity_pay)
@VNotificationTag("pay")
public class PayActivity extends BaseActivity implements RequestManager.ResponseHandler {
    @VViewTag(R.id.ck_balancepay)
    private CheckBox ck_balance;
    @VViewTag(R.id.ck_keypay)
    private CheckBox ck_key;
    @VViewTag(R.id.btn_pay)
    private Button pay;
    private String orderCode;
    private double orderMount;
    /**
     * Stays null until a checkbox is checked. Checking balance sets "1", and checking key sets
     * "2".
     */
    private String type;
    private Coupon mCoupon;

    @Override
    public void onLoadView() {
        setmTitleView("支付方式");
        orderCode = getIntent().getStringExtra("orderCode");
        orderMount = getIntent().getDoubleExtra("orderMount", 0.0);
        mCoupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();

    }


    private void initView() {

        // A checked box is made unclickable, so tapping it cannot uncheck it. Checking the other
        // box unchecks this one through setChecked(false), and this listener then makes it
        // clickable again. For example, with balance checked and type "1", tapping key checks key,
        // unchecks balance, makes balance clickable and sets type "2".
        ck_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //只能单选
                    ck_key.setChecked(false);
                    //设置checkbox不能选
                    ck_balance.setClickable(false);
                    //设置接口参数，暂定为1、2
                    type = "1";

                } else {
                    //若当前状态是不选中，则改变checkbox为可选
                    ck_balance.setClickable(true);
                }
            }
        });
        ck_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //只能单选
                    ck_balance.setChecked(false);
                    //设置checkbox不能选
                    ck_key.setClickable(false);
                    //设置接口参数，暂定为1、2
                    type = "2";
                } else {
                    //若当前状态是不选中，则改变checkbox为可选
                    ck_key.setClickable(true);
                }
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no method chosen, the user gets a toast and no request is sent.
                if (!TextUtils.isEmpty(type)) {
                    RequestFactory.payment(PayActivity.this, orderCode, type, mCoupon, PayActivity.this);
                } else {
                    ToastUtil.showMessage(PayActivity.this, "请选择支付方式");
                }
            }
        });

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // Sent before branching, on every success reply, 202 included.
        notifyListener("pay", "finish");
        // A success reply with HTTP code 202 is treated as a failed payment.
        if (identify.getHttpCode() == 202) {
            Intent intent = new Intent(this, PayFailedActivity.class);
            startActivity(intent);
        } else {

            // Balance payment goes straight to the success screen with the order code and amount.
            // Key payment parses a Pay object from the JSON string reply and opens its payUrl in
            // OneKeyPayActivity.
            if (type.equals("1")) {
                Intent intent = new Intent(this, PaySuccessedActivity.class);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("orderMount", orderMount);
                startActivity(intent);
            } else if (type.equals("2")) {
                Pay pay = JSON.parseObject((String) result.result, Pay.class);
                Intent intent = new Intent(this, OneKeyPayActivity.class);
                intent.putExtra("payUrl", pay.getPayUrl());
                startActivity(intent);
            }
        }
        // Finishing on every path removes the method chooser, so going back does not return to it.
        finish();
    }

    /**
     * Failures give no feedback here, and the screen stays open.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
