/*
 * Shows the handling history of one after-sale complaint. The complaint id arrives as the
 * "tousuId" intent extra, and a detail request is sent only when that id is non-zero. The success
 * callback parses the returned JSON string array and shows its entries in reverse order, one per
 * line.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * 售后处理详情界面
 */

@VLayoutTag(R.layout.activity_aftersaledetail)
public class AfterSaleDetailActivity extends BaseActivity implements RequestManager.ResponseHandler {
	@VViewTag(R.id.tv_aftersale)
	private TextView afterSale;
	private int tousuId;
	
	@Override
	public void onLoadView() {
		this.setmTitleView("处理详情");
		// Zero is both the default when the extra is absent and the value that skips the request,
		// so the text view then keeps its layout content.
		tousuId = this.getIntent().getIntExtra("tousuId", 0);
		if(tousuId != 0)
		{
			//网络获取详情
			RequestFactory.afterSaleDetail(this, tousuId, this);
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify tag, Code flag) {
		
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify tag, ResponseInfo<Object> data) {
		LogUtil.d("dea", data.result.toString());
		List<String> list = JSON.parseArray((String) data.result, String.class);
		String str="";
		// Walks the list from its last element to its first and adds "\n" after every piece but
		// the final one; for ["a","b","c"] the shown text is "c\nb\na".
		for(int i=0;i<list.size();i++){
			if (i!=list.size()-1) {
				str=str+list.get(list.size()-i-1)+"\n";
			}else {
				str=str+list.get(list.size()-i-1);
			}
		}
		afterSale.setText(str);
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify tag, Throwable e) {
		
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify tag) {
		
	}

}
