/*
 * Shows a paged, pull-to-refresh list of Apply records from the server and opens a detail screen
 * when a row is tapped. Both onStart and a pull-down call onRefresh, which resets to page 1. A
 * pull-up moves to the next page. Both go through getData, and the response comes back to this
 * same object through onSuccess or onFailure. The isLoadmore flag, set before each request, tells
 * those callbacks whether to replace mApplies or append to it, and whether to stop the refresh or
 * the load-more indicator.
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
import nearby.ddzuqin.com.nearby_c.adapter.ApplyAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Apply;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

@VLayoutTag(R.layout.activity_applymanager)
public class ApplyManagerActivity extends BaseActivity implements RequestManager.ResponseHandler, XListView.IXListViewListener,AdapterView.OnItemClickListener{

    @VViewTag(R.id.xlistview)
    private XListView mXListView;

    /**
     * Page number asked for next. It starts at 1 and is stepped back whenever a load-more returns
     * no rows or fails, so the next pull-up asks for the same page again.
     */
    private int pageNum = 1;

    /**
     * The callbacks read this flag, not the request identity, to decide between append and
     * replace, so it must be set before getData is called.
     */
    private boolean isLoadmore = false;

    /**
     * The only list given to the adapter. It is edited in place and never reassigned, so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Apply> mApplies = new ArrayList<Apply>();

    private ApplyAdapter mApplyAdapter;

    @Override
    public void onLoadView() {
        setmTitleView("报名列表");
        initView();
    }

    private void initView() {
        mApplyAdapter = new ApplyAdapter(this);
        mApplyAdapter.setList(mApplies);
        mXListView.setAdapter(mApplyAdapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a response with rows arrives (see the end of onSuccess).
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }


    private void getData() {
        RequestFactory.getDispatchOrderList(this, pageNum, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including on return from the detail screen,
        // so the list goes back to page 1 each time.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isLoadmore = false;
        pageNum = 1;
        getData();
        mXListView.setRefreshTime("ss");
    }

    @Override
    public void onLoadMore() {
        isLoadmore = true;
        // For example, at page 2 this asks for page 3. If page 3 comes back empty or fails, the
        // callbacks drop pageNum back to 2.
        pageNum ++;
        getData();
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        LogUtil.d("getdispatch", result.result.toString());
        ArrayList<Apply> applies = null;
        if (!TextUtils.isEmpty((String) result.result)) {
            applies =  (ArrayList<Apply>) JSON.parseArray((String) result.result,Apply.class);
            if (applies != null) {

                // Append path. An empty page means nothing further exists, so the page number is
                // undone instead of being left one ahead.
                if (isLoadmore){
                    if (applies.size() > 0){
                        mApplies.addAll(applies);
                    }else {
                        pageNum -- ;
                    }
                    mXListView.stopLoadMore();
                }else {
                    // Refresh path replaces the whole list, even when the new page is empty.
                    mApplies.clear();
                    mApplies.addAll(applies);
                    mXListView.stopRefresh();
                }
                mApplyAdapter.notifyDataSetChanged();

            } else {

                if (isLoadmore){
                    pageNum -- ;
                    mXListView.stopLoadMore();
                }else {
                    mXListView.stopRefresh();
                }
            }

        } else {

            if (isLoadmore){
                pageNum -- ;
                mXListView.stopLoadMore();
            }else {
                mXListView.stopRefresh();
            }
        }

        // Pull-up is enabled only when the list has rows and this response added at least one. For
        // example, a load-more that returns [] turns load-more off.
        if (mApplies.size() > 0 && applies != null && applies.size() > 0){
            mXListView.setPullLoadEnable(true);
        }else{
            mXListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
        if (isLoadmore){
            pageNum -- ;
            mXListView.stopLoadMore();
        }else {
            mXListView.stopRefresh();
        }
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Apply apply = ((Apply) parent.getItemAtPosition(position));
        Intent intent = new Intent(this,ApplyDetailActivity.class);
        // The Apply object travels to ApplyDetailActivity as an intent extra under the key
        // "apply".
        intent.putExtra("apply", apply);
        startActivity(intent);

    }
}
