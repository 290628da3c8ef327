/*
 * Shows the user's asset amounts and links to the coupon, withdraw and recharge screens. Each
 * onStart requests the asset detail. onSuccess parses the JSON string into mAsset, then initValue
 * writes the amounts into the text views. onFailure does nothing, so on failure the values shown
 * before stay on screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import nearby.ddzuqin.com.nearby_c.model.Asset;

@VLayoutTag(R.layout.activity_assetdetail)
public class AssetDetailActivity extends BaseActivity implements View.OnClickListener,RequestManager.ResponseHandler {

    /**
     * Holds the last parsed response. It is null until the first success, and initValue skips all
     * updates while it is null.
     */
    private Asset mAsset;

    @VViewTag(R.id.btn_recharge)
    private Button btn_recharge;

    @VViewTag(R.id.btn_withdraw)
    private Button btn_withdraw;

    @VViewTag(R.id.tv_totalasset)
    private TextView totalAsset;

    @VViewTag(R.id.tv_availableasset)
    private TextView availableAsset;

    @VViewTag(R.id.tv_frezzeassetasset)
    private TextView frezzeAsset;

    @VViewTag(R.id.tv_coupon)
    private TextView coupon;

    @VViewTag(R.id.tv_redcoupon)
    private TextView redCoupon;

    @VViewTag(R.id.rl_coupon)
    private RelativeLayout rl_coupon;

    @Override
    public void onLoadView() {
        setmTitleView("资产详情");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads in onStart rather than once in onLoadView, so the amounts are fetched again
        // after returning from the recharge or withdraw screens.
        initData();
    }

    private void initData(){
        RequestFactory.getAssetDetail(this,this);
    }

    private void initView(){
        rl_coupon.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);

    }

    private void initValue(){
        if (mAsset != null){
            // The total is shown as returned; only the other four amounts get a ￥ prefix.
            totalAsset.setText(mAsset.getTotalAssets());
            availableAsset.setText("￥" + mAsset.getCanUseMoney());
            frezzeAsset.setText("￥" +mAsset.getFreezeAmount());
            coupon.setText("￥" + mAsset.getCouponAmount());
            redCoupon.setText("￥" + mAsset.getRedEnvelopeAmount());
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_coupon:
                Intent i = new Intent(this,CouponActivity.class);
                // Opens CouponActivity with the boolean extra unUsed set to true.
                i.putExtra("unUsed", true);
                startActivity(i);
                break;
            case R.id.btn_withdraw:
                startActivity(new Intent(this,WithdarwActivity.class));
                break;
            case R.id.btn_recharge:
                startActivity(new Intent(this,RechargeActivity.class));
                break;
        }
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // When fastjson parses the body to null, for example an empty string, mAsset becomes null
        // and initValue leaves the views unchanged.
        mAsset = JSON.parseObject((String)result.result,Asset.class);
        initValue();

    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
