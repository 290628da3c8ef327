/*
 * Shows one order fetched by its order code, lets the user pick a coupon, and routes the user to
 * payment. onLoadView reads orderCode from the intent and requests the order; onSuccess parses the
 * CONFIRMORDER reply into mOrder and fills the views through initValue. The coupon row opens
 * UseCouponActivity with request code 1, and onActivityResult stores the chosen coupon in mCoupon
 * and redraws the deduction and payable amount. The confirm button either opens PayActivity or,
 * when the coupon covers the whole amount, asks for confirmation and sends a payment request.
 * Success of that request opens PaySuccessedActivity and finishes this screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonDialog;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.model.Coupon;
import nearby.ddzuqin.com.nearby_c.model.Order;

@VLayoutTag(R.layout.activity_newconfirmorder)
@VNotificationTag("pay")
public class ConfirmOrderActivity extends BaseActivity implements RequestManager.ResponseHandler, View.OnClickListener,IVNotificationDelegate {
    @VViewTag(R.id.rl_coupon)
    private RelativeLayout rl_coupon;
    @VViewTag(R.id.tv_ordercode)
    private TextView tv_orderCode;
    @VViewTag(R.id.tv_payname)
    private TextView tv_payName;
    @VViewTag(R.id.tv_orderdesc)
    private TextView tv_orderDesc;
    @VViewTag(R.id.tv_paycontent)
    private TextView tv_payContent;
    @VViewTag(R.id.tv_orderamount)
    private TextView tv_orderAmount;
    @VViewTag(R.id.tv_couponamount)
    private TextView tv_couponAmount;
    @VViewTag(R.id.tv_payamount)
    private TextView tv_payAmount;
    @VViewTag(R.id.btn_confirm)
    private Button confirm;

    private Order mOrder;
    private Coupon mCoupon;
    private String orderCode;
    /**
     * The pattern #0.00 always prints two decimals and at least one integer digit, so 5 becomes
     * 5.00 and 0.5 becomes 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onLoadView() {
        setmTitleView("交易详情");
        initView();
        orderCode = getIntent().getStringExtra("orderCode");
        // Both click handlers read mOrder, which is only set once the CONFIRMORDER response
        // arrives in onSuccess; until then a tap does nothing.
        RequestFactory.confirmOrder(this,orderCode,this);
    }

    private void initView() {
        confirm.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
    }

    /**
     * Does nothing until mOrder is set. The payable amount is the order amount minus the coupon
     * amount parsed from its string, clamped at zero: order 100 with coupon "30" shows ￥70.00, and
     * with coupon "120" it shows ￥0.00.
     */
    private void initValue() {
        if (mOrder != null){
            tv_orderCode.setText(mOrder.getOrderCode());
            tv_orderDesc.setText(mOrder.getPaymentDesc());
            tv_payContent.setText(mOrder.getPaymentContent());
            tv_payName.setText(mOrder.getName());
            tv_orderAmount.setText("￥" + df.format(mOrder.getOrderAmount()));
            if (mCoupon == null){
                tv_couponAmount.setText("请选择");
                tv_payAmount.setText("￥" + df.format(mOrder.getOrderAmount()));
            }else {
                // Here the coupon amount is shown as its raw string, while the payable amount goes
                // through df.
                tv_couponAmount.setText("￥-" + mCoupon.getCouponAmount());
                if (mOrder.getOrderAmount() - Double.parseDouble(mCoupon.getCouponAmount()) > 0)
                    tv_payAmount.setText("￥" + df.format((mOrder.getOrderAmount() - Double.parseDouble(mCoupon.getCouponAmount()))));
                else
                    tv_payAmount.setText("￥0.00");
            }
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        Intent intent;
        switch (identify.getTag()){
            case CONFIRMORDER:
                // The response body is cast to String and parsed as JSON into an Order. initValue
                // then fills the views, including the coupon lines if a coupon was already chosen.
                mOrder = JSON.parseObject((String) result.result,Order.class);
                initValue();
                break;
            case PAYMENT:
                // The order amount is sent under the key orderMount, the same key used when
                // opening PayActivity.
                intent = new Intent(this,PaySuccessedActivity.class);
                intent.putExtra("orderCode",orderCode);
                intent.putExtra("orderMount",mOrder.getOrderAmount());
                startActivity(intent);
                // Sends finish on the pay tag before closing this screen; onNotifyListener below
                // reacts to that same finish value.
                notifyListener("pay","finish");
                finish();
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (mOrder == null) {
            return;
        }
        switch (v.getId()){
            case R.id.rl_coupon://优惠券
                intent = new Intent(this, UseCouponActivity.class);
                // Passes the current coupon (null if none) and the order amount to the picker. Its
                // answer comes back to onActivityResult with request code 1.
                intent.putExtra("coupon",mCoupon);
                intent.putExtra("orderAmount",mOrder.getOrderAmount());
                startActivityForResult(intent,1);
                break;
            case R.id.btn_confirm:
                // Payment is needed when no coupon is chosen or when the order amount exceeds the
                // coupon amount. With order 50 and coupon "50" the difference is 0, so the dialog
                // path is taken.
                if (mCoupon == null || (mOrder.getOrderAmount() - Double.parseDouble(mCoupon.getCouponAmount()) > 0)) {
                    intent = new Intent(this, PayActivity.class);
                    intent.putExtra("orderCode",orderCode);
                    intent.putExtra("orderMount",mOrder.getOrderAmount());
                    intent.putExtra("coupon",mCoupon);
                    startActivity(intent);
                }else{//优惠券抵消全部支付，直接调用支付接口，不需要支付
                    showPayDialog();
                }

                break;
        }
    }

    /**
     * 优惠券抵消全部支付，直接调用支付接口，不需要支付
     */
    private void showPayDialog() {
        CommonDialog commonDialog = new CommonDialog(this, R.style.Dialog);
        commonDialog.setTitle("系统提示");
        commonDialog.setContent("您确定支付吗？");
        commonDialog.setPositiveListener(new CommonDialog.OnPositiveListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                // The string "1" and the chosen coupon go into the payment request, and its
                // PAYMENT reply is handled in onSuccess.
                RequestFactory.payment(ConfirmOrderActivity.this,orderCode,"1",mCoupon,ConfirmOrderActivity.this);
            }
        });

        commonDialog.setNegativeListener(new CommonDialog.OnNegativeListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, so a cancelled picker keeps the previous
        // coupon and texts.
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK){
                    mCoupon = (Coupon) data.getSerializableExtra("coupon");
                    // Uses the same clamp as initValue. Type 6 coupons get their deduction
                    // formatted by df, and when they exceed the order the deduction shown is the
                    // order amount: order 40 with a type 6 coupon "60" shows ￥-40.00 and ￥0.00.
                    // Other types show the coupon string as is.
                    if (mOrder.getOrderAmount() - Double.parseDouble(mCoupon.getCouponAmount()) > 0) {
                        if (mCoupon.getCouponType() == 6){
                            tv_couponAmount.setText("￥-" + df.format(Double.parseDouble(mCoupon.getCouponAmount())));
                        }else{
                            tv_couponAmount.setText("￥-" + mCoupon.getCouponAmount());
                        }

                        tv_payAmount.setText("￥" + df.format((mOrder.getOrderAmount() - Double.parseDouble(mCoupon.getCouponAmount()))));
                    }else {
                        if (mCoupon.getCouponType() == 6){
                            tv_couponAmount.setText("￥-" + df.format(mOrder.getOrderAmount()));
                        }else {
                            tv_couponAmount.setText("￥-" + mCoupon.getCouponAmount());
                        }
                        tv_payAmount.setText("￥0.00");
                    }
                }
                break;
        }
    }

    @Override
    public void onNotifyListener(String tag, Object param) {
        // Any tag is accepted; only the param value finish closes the screen.
        if ("finish".equals(param)) {
            finish();
        }
    }
}
