/*
 * Loads one refund's details for the order code passed in the launching intent and shows them.
 * onLoadView sends the request with the activity itself as the response handler. onSuccess parses
 * the JSON body into a RefundDetail held in mRefundDetail, then calls initValue to fill the four
 * text views. The start, failure and finish callbacks do nothing, so after a failed request the
 * views keep whatever the layout gave them.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.RefundDetail;

@VLayoutTag(R.layout.activity_refunddetail)
public class RefundDetailActivity extends BaseActivity implements RequestManager.ResponseHandler {
    private String orderCode;
    @VViewTag(R.id.tv_orderamount)
    private TextView orderAmount;
    @VViewTag(R.id.tv_refundamount)
    private TextView refundAmount;
    @VViewTag(R.id.tv_status)
    private TextView status;
    @VViewTag(R.id.tv_refundreason)
    private TextView refundReason;
    /**
     * Null until the first successful response; initValue checks it before touching any view.
     */
    private RefundDetail mRefundDetail;

    @Override
    public void onLoadView() {
        setmTitleView("退款详情");
        orderCode=getIntent().getStringExtra("orderCode");
        RequestFactory.getRefundDetail(this,orderCode,this);
    }

    private void initValue(){
        if (mRefundDetail!=null){
            // Status codes 3 and 4 both show the refunding label. Any code outside 1 to 5 leaves
            // the status view with its previous text, while the amounts and reason are still
            // filled in.
            switch (mRefundDetail.getStatus()){
                case 1:
                    status.setText("待处理");
                    break;
                case 2:
                    status.setText("已处理");
                    break;
                case 3:
                    status.setText("退款中");
                    break;
                case 4:
                    status.setText("退款中");
                    break;
                case 5:
                    status.setText("已关闭");
                    break;
            }
            // Both amounts are shown with a ￥ prefix joined to the value exactly as the model
            // returns it; no rounding or formatting happens here.
            orderAmount.setText("￥"+mRefundDetail.getOrderAmount());
            refundAmount.setText("￥"+mRefundDetail.getMoney());
            refundReason.setText(mRefundDetail.getReason());
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // The response body must be a JSON string for this cast; the parsed object replaces any
        // earlier one before the views are refreshed.
        mRefundDetail= JSON.parseObject((String) result.result,RefundDetail.class);
        initValue();
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
