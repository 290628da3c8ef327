/*
 * Shows a paged pull-to-refresh list of orders for after-sale screens, and subclasses choose which
 * request to send through getData. A request goes out once the view is built and the fragment is
 * visible, and again on every lifecycle start while visible. Replies reach onSuccess, which picks
 * a parser by the request's tag. It merges the rows into dorderList, which it shares with
 * AfterSaleAdapter, and stops the list's spinner. onFailure only stops the spinner.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.AfterSaleAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseFragment;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.model.DOrderBean;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

public abstract class BaseSaleFragment extends BaseFragment implements XListView.IXListViewListener,
        RequestManager.ResponseHandler {

    private AfterSaleAdapter mAfterSaleAdapter;
    private XListView mXListView;
    /**
     * Page last requested; it is raised before a load-more request and lowered again when that
     * page is empty, missing or fails.
     */
    private int pageNum = 1;
    private ArrayList<DOrder> dorderList = new ArrayList<DOrder>();
    /**
     * Chooses between appending the next reply (load more) and replacing the list (refresh).
     */
    private boolean isLoadmore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, null);
        mXListView = (XListView) rootView.findViewById(R.id.xlistview);
        init();
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isVisible) {
            onRefresh();
        }
    }

    /**
     * lazyLoad needs both flags, so the later of view creation and a visible hint starts the first
     * load.
     */
    private boolean isPrepared;
    private boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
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
        mAfterSaleAdapter = new AfterSaleAdapter(getActivity(), this);
        mAfterSaleAdapter.setList(dorderList);
        mXListView.setAdapter(mAfterSaleAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        isLoadmore = false;
        pageNum = 1;
        getData(pageNum);
        mXListView.setRefreshTime("ss");
    }

    /**
     * Must send a list request with this fragment as the response handler; pageNum starts at 1 and
     * grows by one with each load more.
     */
    public abstract void getData(int pageNum);

    @Override
    public void onLoadMore() {
        isLoadmore = true;
        pageNum++;
        getData(pageNum);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        LogUtil.d("order", result.result.toString());
        // The parser depends on the tag. GETORDERLIST is read as an object wrapping the list, and
        // AFTERSALELIST as a bare JSON array. Any other tag leaves the rows and the spinner as
        // they were.
        switch (identify.getTag()) {
        case GETORDERLIST:
            DOrderBean dOrderBean = null;
            // An empty body counts as no rows: load more gives its page back, refresh empties the
            // list.
            if (!TextUtils.isEmpty((String) result.result)) {
                dOrderBean = JSON.parseObject((String) result.result, DOrderBean.class);
                if (dOrderBean.getList() != null) {
                    if (isLoadmore) {
                        if (dOrderBean.getList().size() > 0) {
                            dorderList.addAll(dOrderBean.getList());
                        } else {
                            pageNum--;
                        }
                        mXListView.stopLoadMore();
                    } else {
                        // Cleared in place because the adapter holds this same list object.
                        dorderList.clear();
                        dorderList.addAll(dOrderBean.getList());
                        mXListView.stopRefresh();
                    }
                    mAfterSaleAdapter.notifyDataSetChanged();
                } else {
                    if (isLoadmore) {
                        pageNum--;
                        mXListView.stopLoadMore();
                    } else {
                        dorderList.clear();
                        mXListView.stopRefresh();
                    }
                    mAfterSaleAdapter.notifyDataSetChanged();
                }
            } else {
                if (isLoadmore) {
                    pageNum--;
                    mXListView.stopLoadMore();
                } else {
                    dorderList.clear();
                    mXListView.stopRefresh();
                    mAfterSaleAdapter.notifyDataSetChanged();
                }
            }
            // Load more is enabled only if the list has rows and this reply added at least one, so
            // one empty page stops further paging.
            if (dorderList.size() > 0 && dOrderBean != null && dOrderBean.getList() != null
                    && dOrderBean.getList().size() > 0) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            break;
        case AFTERSALELIST:
            ArrayList<DOrder> orders = null;
            if (!TextUtils.isEmpty((String) result.result)) {
                orders = (ArrayList<DOrder>) JSON.parseArray((String) result.result, DOrder.class);
                if (orders != null) {
                    if (isLoadmore) {
                        // Example: onLoadMore has made pageNum 3; an empty array here sets it back
                        // to 2 and keeps the current rows.
                        if (orders.size() > 0) {
                            dorderList.addAll(orders);
                        } else {
                            pageNum--;
                        }
                        mXListView.stopLoadMore();
                    } else {
                        dorderList.clear();
                        dorderList.addAll(orders);
                        mXListView.stopRefresh();
                    }
                    mAfterSaleAdapter.notifyDataSetChanged();
                } else {
                    if (isLoadmore) {
                        pageNum--;
                        mXListView.stopLoadMore();
                    } else {
                        dorderList.clear();
                        mXListView.stopRefresh();
                    }
                    mAfterSaleAdapter.notifyDataSetChanged();
                }
            } else {
                if (isLoadmore) {
                    pageNum--;
                    mXListView.stopLoadMore();
                } else {
                    dorderList.clear();
                    mXListView.stopRefresh();
                    mAfterSaleAdapter.notifyDataSetChanged();
                }
            }
            // Same paging rule as for GETORDERLIST, checked on the parsed array instead of a
            // wrapper.
            if (dorderList.size() > 0 && orders != null && orders.size() > 0) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        // A failure changes no rows; a failed load more returns its page number so the next pull
        // asks for it again.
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

}
