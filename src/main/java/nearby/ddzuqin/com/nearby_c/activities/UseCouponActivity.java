/*
 * Lists the coupons that can be used for the order amount passed in by the caller, and returns the
 * one the user taps. onLoadView reads the amount and the currently chosen coupon from the intent.
 * Each onStart and each pull-to-refresh goes through onRefresh to getData, which sends one
 * request. onSuccess parses the reply into mCoupons, builds the adapter on the first reply and
 * reuses it after that. onItemClick picks from that same list and finishes with RESULT_OK.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.UseCouponAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Coupon;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

@VLayoutTag(R.layout.activity_coupon)
public class UseCouponActivity extends BaseActivity implements RequestManager.ResponseHandler, XListView.IXListViewListener, AdapterView.OnItemClickListener{
    @VViewTag(R.id.xlistview)
    private XListView mXListView;
    private ArrayList<Coupon> mCoupons = new ArrayList<>();
    private UseCouponAdapter mCouponAdapter;
    private Coupon mCoupon;
    private double orderAmount;
    @Override
    public void onLoadView() {
        setmTitleView("可用优惠抵扣选择");
        // When the caller sends no "orderAmount" extra, the amount is 0.0 and the request goes out
        // with that value.
        orderAmount = getIntent().getDoubleExtra("orderAmount",0);
        mCoupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();
    }

    private void initView() {
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off because onLoadMore is empty; each request returns the whole list at
        // once.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, the list reloads each time the screen becomes
        // visible again, not just on creation.
        onRefresh();
    }

    private void getData() {
        RequestFactory.getCanUseCouponList(this, orderAmount, this);
    }

    @Override
    public void onRefresh() {
        getData();
        mXListView.setRefreshTime("ss");
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify requestIdentify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify requestIdentify, ResponseInfo<Object> result) {
        switch (requestIdentify.getTag()){
            case GETCANUSECOUPONLIST:
                LogUtil.d("coupon",result.result.toString());
                // The spinner is stopped before the body is checked, so it also ends when the body
                // is empty.
                mXListView.stopRefresh();
                // An empty body leaves the current list and adapter as they were.
                if(!TextUtils.isEmpty( (String) result.result)) {
                    // mCoupons now points to the new parsed list, so onItemClick indexes the same
                    // list the adapter shows.
                    mCoupons = (ArrayList) JSON.parseArray((String) result.result,Coupon.class);
                    if (mCouponAdapter == null) {
                        // The adapter is created only once and gets the coupon that came in with
                        // the intent; later replies just swap its list and call
                        // notifyDataSetChanged.
                        mCouponAdapter = new UseCouponAdapter(this,mCoupon);
                        mCouponAdapter.setList(mCoupons);
                        mXListView.setAdapter(mCouponAdapter);
                    } else {
                        mCouponAdapter.setList(mCoupons);
                        mCouponAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {
        // On failure the spinner stops and the old list stays on screen.
        mXListView.stopRefresh();
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify requestIdentify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCoupons.size() > 0){
            // Tap positions run one ahead of mCoupons, so position 1 selects index 0.
            mCoupon = mCoupons.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("coupon",mCoupon);
            // The caller gets the chosen coupon back under the "coupon" extra.
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
