/*
 * Lists the campaigns for the current city with pull-to-refresh and opens the detail screen when a
 * row is tapped. onStart and a pull-down both request the list for Gl.getCity(). onSuccess parses
 * the JSON array, then creates the adapter on the first non-empty response or hands the new list
 * to the existing adapter on later ones. There is no paging: load-more is disabled and onLoadMore
 * is empty.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.CampaignAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Campaign;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

@VLayoutTag(R.layout.activity_campaigns)
public class CampaignsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,RequestManager.ResponseHandler{

    private CampaignAdapter mCampaignAdapter;

    @VViewTag(R.id.xlistview)
    private XListView mXListView;

    /**
     * Replaced by a new list on each non-empty response rather than edited in place. That is why
     * setList is called again before every notifyDataSetChanged.
     */
    private ArrayList<Campaign> mCampaigns = new ArrayList<Campaign>();

    @Override
    public void onLoadView() {
        setmTitleView("优惠活动");
        initView();
    }

    private void initView() {
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fires on every return to this screen, so the list is fetched again each time.
        onRefresh();

    }


    private void getData() {
        Gl.getInstance();
        RequestFactory.getCampaignList(this, Gl.getCity(),this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Campaign campaign = (Campaign) parent.getItemAtPosition(position);
        Intent intent = new Intent(this,CampaignDetailActivity.class);
        // CampaignDetailActivity reads the campaign back under this same "campaign" key.
        intent.putExtra("campaign",campaign);
        startActivity(intent);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {

        LogUtil.d("cam",result.result.toString());
        // The refresh indicator is stopped before parsing, so it clears even when the body is
        // empty and nothing else changes.
        mXListView.stopRefresh();
        if (!TextUtils.isEmpty((String) result.result)) {
            mCampaigns = (ArrayList<Campaign>) JSON.parseArray((String) result.result, Campaign.class);
            // The adapter is created lazily, so until the first non-empty response the list has no
            // adapter and shows no rows.
            if (mCampaignAdapter == null) {
                mCampaignAdapter = new CampaignAdapter(this);
                mCampaignAdapter.setList(mCampaigns);
                mXListView.setAdapter(mCampaignAdapter);
            } else {
                mCampaignAdapter.setList(mCampaigns);
                mCampaignAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        mXListView.stopRefresh();
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
