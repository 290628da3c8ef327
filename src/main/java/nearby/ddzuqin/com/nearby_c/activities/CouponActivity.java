/*
 * Lists the user's coupons in a pull-to-refresh list and opens a detail screen for a tapped
 * coupon. The unUsed flag from the intent selects which coupon list is requested. Every onStart
 * triggers onRefresh, and the GETCOUPONLIST reply replaces mCoupons and is pushed into a
 * CouponAdapter that is created lazily. Load-more is switched off and onLoadMore is empty.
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
import nearby.ddzuqin.com.nearby_c.adapter.CouponAdapter;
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
public class CouponActivity extends BaseActivity implements RequestManager.ResponseHandler, XListView.IXListViewListener,AdapterView.OnItemClickListener {

    @VViewTag(R.id.xlistview)
    private XListView mXListView;

    private CouponAdapter mCouponAdapter;
    /**
     * Read once in onLoadView. It picks the request and also changes which rows are tappable in
     * onItemClick.
     */
    private boolean unUsed;

    private ArrayList<Coupon> mCoupons = new ArrayList<>();

    @Override
    public void onLoadView() {
        setmTitleView("优惠券");
        unUsed = getIntent().getBooleanExtra("unUsed",false);
        initView();
    }

    private void initView() {
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    /**
     * Runs on every return to the foreground, so the list reloads after the user comes back from
     * the detail screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        onRefresh();
    }

    private void getData() {
        RequestFactory.getCouponList(this, unUsed , this);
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
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {
    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()){
            case GETCOUPONLIST:
                LogUtil.d("coupon",result.result.toString());
                mXListView.stopRefresh();
                // An empty body leaves the previous list and adapter untouched; the refresh
                // indicator is stopped either way.
                if (!TextUtils.isEmpty((String)result.result)){
                    mCoupons = (ArrayList) JSON.parseArray((String)result.result, Coupon.class);
                    // The adapter is created on the first non-empty reply and reused afterwards,
                    // with setList plus notifyDataSetChanged redrawing it.
                    if (mCouponAdapter == null){
                        mCouponAdapter = new CouponAdapter(this);
                        mCouponAdapter.setList(mCoupons);
                        mXListView.setAdapter(mCouponAdapter);
                    }else {
                        mCouponAdapter.setList(mCoupons);
                        mCouponAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        // Stops the pull indicator so a failed request does not leave it showing.
        mXListView.stopRefresh();
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item positions run one ahead of mCoupons, so position p opens mCoupons.get(p - 1). When
        // unUsed is false, a tap on position 1 (index 0) opens nothing.
        if (unUsed || position != 1){
            Intent intent = new Intent(this,CouponDetailActivity.class);
            intent.putExtra("coupon",mCoupons.get(position-1));
            startActivity(intent);
        }
    }
}
