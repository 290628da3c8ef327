/*
 * Shows the user's messages in a pull-to-refresh list fetched page by page, and opens
 * MsgDetailActivity for a tapped item. pageNum and isLoadmore are shared between the list
 * callbacks and the response handlers. A refresh asks for page 1 and replaces the list, while a
 * load-more asks for the next page and appends to it. Each response or failure stops the matching
 * spinner, and the first load from initView counts as a refresh.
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
import nearby.ddzuqin.com.nearby_c.adapter.MsgCenterAdapter;
import nearby.ddzuqin.com.nearby_c.app.views.XListView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.MsgItem;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * 消息中心
 *
 */
@VLayoutTag(R.layout.activity_msgcenter)
public class MsgCenterActivity extends BaseActivity implements RequestManager.ResponseHandler,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	@VViewTag(R.id.xlistview)
	private XListView mXListView;
	
	private MsgCenterAdapter mMsgCenterAdapter;
	private int pageNum = 1;
	/**
	 * Handed to the adapter once; it is changed in place and the adapter notified, and it is never
	 * replaced.
	 */
	private ArrayList<MsgItem> mMsgItems = new ArrayList<MsgItem>();
	/**
	 * Tells onSuccess and onFailure whether the pending response answers a load-more (append) or a
	 * refresh (replace).
	 */
	private boolean isLoadmore = false;
	
	@Override
	public void onLoadView() {
		setmTitleView("消息中心");
		initView();
	}
	
	private void initView() {
		mMsgCenterAdapter = new MsgCenterAdapter(this);
		mMsgCenterAdapter.setList(mMsgItems);
		mXListView.setAdapter(mMsgCenterAdapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		RequestFactory.getMsgList(this, pageNum, this);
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
		// The page is advanced before the request, and a load-more that brings nothing or fails
		// steps it back: page 3 returning an empty array leaves pageNum at 2, so the next pull
		// asks for 3 again.
		pageNum ++;
		getData();
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		LogUtil.d("msg", result.result.toString());
		ArrayList<MsgItem> orders = null;
		 // An empty body, an unparsed array and, for load-more, an empty array are all treated as
		 // no new data.
		 if(!TextUtils.isEmpty((String)result.result)) {
			   orders = (ArrayList<MsgItem>) JSON.parseArray((String)result.result, MsgItem.class);
			  if(orders != null) {
				  if(isLoadmore) {
					  if(orders.size()>0){
							mMsgItems.addAll(orders);
						} else {
							pageNum--;
						}
						mXListView.stopLoadMore();
				  } else {
					  mMsgItems.clear();
					  mMsgItems.addAll(orders);
					  mXListView.stopRefresh();
				  }
				  mMsgCenterAdapter.notifyDataSetChanged();
			  } else {
				  if(isLoadmore) {
					   pageNum--;
					   mXListView.stopLoadMore();
				  } else {
					  mXListView.stopRefresh();
				  }
			  }
		   } else {
			   if(isLoadmore) {
				   pageNum--;
				   mXListView.stopLoadMore();
			   } else {
				   mXListView.stopRefresh();
			   }
		   }
		   
		   // Load-more stays on only while the list holds items and the last response brought at
		   // least one, so an empty page turns it off.
		   if(mMsgItems.size() >0 && orders !=null &&orders.size()>0){
				mXListView.setPullLoadEnable(true);
			}else{
				mXListView.setPullLoadEnable(false);
			}
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
		if(isLoadmore) {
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
		MsgItem msgItem = (MsgItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, MsgDetailActivity.class);
		// Passed whole and read back in MsgDetailActivity with getSerializableExtra under the same
		// key.
		intent.putExtra("msgItem", msgItem);
		startActivity(intent);
	}

}
