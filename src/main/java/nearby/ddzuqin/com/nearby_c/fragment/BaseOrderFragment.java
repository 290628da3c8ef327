/*
 * Shows one category of orders in a paged pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. Subclasses only pick the category, in setCurrentType, which fills
 * currentType before any request goes out. Loading waits until the view exists and the fragment is
 * visible. onRefresh and onLoadMore then request a page through RequestFactory with this fragment
 * as handler. onSuccess or onFailure fold the reply into dorderList, which the adapter shares, and
 * stop the list's spinner.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.OrderDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.adapter.OrderAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseFragment;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.model.DOrderBean;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

public abstract class BaseOrderFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, RequestManager.ResponseHandler {

    private OrderAdapter mOrderAdapter;
    private XListView mXListView;
    /**
     * Page last requested, starting at 1; it is raised before a load-more request and lowered
     * again when that page brings nothing, so the next pull asks for the same page.
     */
    private int pageNum = 1;
    private ArrayList<DOrder> dorderList = new ArrayList<DOrder>();
    /**
     * Tells the response callbacks whether the pending reply is appended (load more) or replaces
     * the list (refresh).
     */
    private boolean isLoadmore = false;
    /**
     * Category sent with every list request; 1 stays only if a subclass leaves it unchanged.
     */
    protected int currentType = 1;

    public abstract void setCurrentType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, null);
        mXListView = (XListView) rootView.findViewById(R.id.xlistview);
        init();
        // Set only after init has wired the list, so a visible hint that arrives earlier cannot
        // start a request against a null list view.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * lazyLoad needs both flags, so whichever comes last, view creation or a visible hint,
     * triggers the first load.
     */
    private boolean isPrepared;
    private boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // Runs each time the tab turns visible again, so switching back to it reloads page 1.
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        onRefresh();
    }

    private void init() {
        mOrderAdapter = new OrderAdapter(getActivity(), this);
        mOrderAdapter.setList(dorderList);
        mXListView.setAdapter(mOrderAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        // Called last in init, so currentType is set before lazyLoad can send the first request.
        setCurrentType();
    }

    private void getOrderList(int pageNum) {
        RequestFactory.getOrderList(getActivity(), currentType, pageNum, this);
    }

    @Override
    public void onRefresh() {
        isLoadmore = false;
        pageNum = 1;
        getOrderList(pageNum);
        mXListView.setRefreshTime("ss");
    }

    @Override
    public void onLoadMore() {
        isLoadmore = true;
        // Example: after pages 1 and 2 have loaded, pageNum is 2; this makes it 3, and an empty or
        // failed reply sets it back to 2.
        pageNum++;
        getOrderList(pageNum);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        LogUtil.d("order", result.result.toString());
        DOrderBean dOrderBean = null;
        // An empty body counts as an empty list: load more gives its page back, refresh empties
        // the list.
        if (!TextUtils.isEmpty((String) result.result)) {
            dOrderBean = JSON.parseObject((String) result.result, DOrderBean.class);
            // The host must be OrderManagerActivity; the two counts from each non-empty reply are
            // pushed to it.
            OrderManagerActivity orderManagerActivity = (OrderManagerActivity) getActivity();
            orderManagerActivity.setCount1(dOrderBean.getCount1());
            orderManagerActivity.setCount2(dOrderBean.getCount2());
            if (dOrderBean.getList() != null) {
                if (isLoadmore) {
                    if (dOrderBean.getList().size() > 0) {
                        dorderList.addAll(dOrderBean.getList());
                    } else {
                        pageNum--;
                    }
                    mXListView.stopLoadMore();
                } else {
                    // Cleared in place because the adapter holds this same list object, so
                    // notifyDataSetChanged sees the new rows.
                    dorderList.clear();
                    dorderList.addAll(dOrderBean.getList());
                    mXListView.stopRefresh();
                }
                mOrderAdapter.notifyDataSetChanged();
            } else {
                if (isLoadmore) {
                    pageNum--;
                    mXListView.stopLoadMore();
                } else {
                    dorderList.clear();
                    mXListView.stopRefresh();
                }
                mOrderAdapter.notifyDataSetChanged();
            }
        } else {
            if (isLoadmore) {
                pageNum--;
                mXListView.stopLoadMore();
            } else {
                dorderList.clear();
                mXListView.stopRefresh();
                mOrderAdapter.notifyDataSetChanged();
            }
        }
        // Load more stays on only while the list has rows and the latest reply brought at least
        // one, so the first empty page ends paging.
        if (dorderList.size() > 0 && dOrderBean != null && dOrderBean.getList() != null
                && dOrderBean.getList().size() > 0) {
            mXListView.setPullLoadEnable(true);
        } else {
            mXListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        // A failure changes no rows: only the spinner stops, and a failed load more gives its page
        // number back.
        if (isLoadmore) {
            pageNum--;
            mXListView.stopLoadMore();
        } else {
            mXListView.stopRefresh();
        }
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the adapter view and passes the order's id to the detail screen as
        // the "orderId" extra.
        DOrder dOrder = (DOrder) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", dOrder.getOrderId());
        startActivity(intent);
    }
}
