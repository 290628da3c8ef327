/*
 * Shows the user's saved sign-up entries in a pull-to-refresh list, fetched from the server, and
 * gives a nav button that opens ComplieEntryMsgActivity to add a new one. Every visible start
 * calls onRefresh, so the list reloads after returning from that screen. Server replies arrive
 * through the RequestManager.ResponseHandler callbacks and are routed by request tag. A list reply
 * replaces the adapter's contents. Delete and set-default replies end in another onRefresh, after
 * a toast or a confirmation dialog.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.EntryMsgAdapter;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonTwoDialog;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_entrymsg)
public class EntryMsgActivity extends BaseActivity implements XListView.IXListViewListener, RequestManager.ResponseHandler
{
    /**
     * The VViewTag annotation names the view id this field is bound to; nothing in this class
     * assigns it.
     */
    @VViewTag(R.id.xlistview)
    private XListView mXListView;
    private EntryMsgAdapter mEntryMsgAdapter;
    /**
     * Replaced wholesale by each successful list response rather than appended to.
     */
    private ArrayList<EntryMsg> mEntryMsgs = new ArrayList<EntryMsg>();
    private CommonTwoDialog mCommonTwoDialog;

    @Override
    public void onLoadView()
    {
        setmTitleView("常用报名信息");
        setNavRightBtnText("新增");
        initView();
    }

    /**
     * Pull-to-refresh is on and load-more is off, so the list is always one full page and
     * onLoadMore is never triggered.
     */
    private void initView()
    {
        navRightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EntryMsgActivity.this, ComplieEntryMsgActivity.class);
                startActivity(intent);
            }
        });
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    /**
     * Refreshing here rather than once at creation means an entry added in ComplieEntryMsgActivity
     * appears as soon as this screen is visible again.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        onRefresh();
    }

    private void getData()
    {
        RequestFactory.getEntryMsgList(this, this);
    }

    @Override
    public void onRefresh()
    {
        getData();
        mXListView.setRefreshTime("ss");
    }

    @Override
    public void onLoadMore()
    {

    }

    /**
     * This overload is the request-handler callback, separate from the lifecycle onStart above.
     */
    @Override
    public void onStart(RequestConstant.RequestIdentify id, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify id, ResponseInfo<Object> responseInfo)
    {
        switch (id.getTag())
        {
            case GETENTRYMSGLIST:
                LogUtil.d("entry",responseInfo.result.toString());
                // The refresh indicator is stopped before the empty check, so it never keeps
                // spinning when the body is empty.
                mXListView.stopRefresh();
                // An empty body returns early and leaves the previous list and adapter untouched.
                if (TextUtils.isEmpty((String) responseInfo.result)) return;
                mEntryMsgs = (ArrayList<EntryMsg>) JSON.parseArray((String)responseInfo.result, EntryMsg.class);
                // The adapter is created and attached on the first list response only; later
                // responses hand it the new list and notify it.
                if(mEntryMsgAdapter == null)
                {
                    mEntryMsgAdapter = new EntryMsgAdapter(this);
                    mEntryMsgAdapter.setList(mEntryMsgs);
                    mXListView.setAdapter(mEntryMsgAdapter);
                }
                else
                {
                    mEntryMsgAdapter.setList(mEntryMsgs);
                    mEntryMsgAdapter.notifyDataSetChanged();
                }
                break;
            case DELETEENTRYMSG:
                ToastUtil.showMessage(this, "删除成功");
                onRefresh();
                break;
            // A new dialog is built for each success, and the list is reloaded only after the user
            // taps the positive button.
            case SETDEFAULT:
                mCommonTwoDialog = new CommonTwoDialog(this,R.style.Dialog);
                mCommonTwoDialog.setTitle("提示");
                mCommonTwoDialog.setContent("默认设置成功");
                mCommonTwoDialog.setPositiveListener(new CommonTwoDialog.OnPositiveListener()
                {
                    @Override
                    public void onClick(CommonTwoDialog dialog)
                    {
                        dialog.dismiss();
                        onRefresh();
                    }
                });
                mCommonTwoDialog.show();
                break;
        }
    }

    /**
     * A failure only stops the refresh indicator; the list keeps its last data and no message is
     * shown.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify id, Throwable error)
    {
        mXListView.stopRefresh();
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify id)
    {

    }
}
