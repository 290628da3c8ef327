/*
 * Shows the content and creation time of one message handed over in the "msgItem" intent extra;
 * both text views stay unchanged when the extra is absent.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.model.MsgItem;

@VLayoutTag(R.layout.activity_msgdetail)
public class MsgDetailActivity extends BaseActivity {

	@VViewTag(R.id.tv_content)
	private TextView content;
	
	@VViewTag(R.id.tv_time)
	private TextView time;
	
	private MsgItem mMsgItem;
	@Override
	public void onLoadView() {
		setmTitleView("消息详情");
		mMsgItem = (MsgItem) getIntent().getSerializableExtra("msgItem");
		if(mMsgItem !=null){
			content.setText(mMsgItem.getContent());
			time.setText(mMsgItem.getCreateTime());
		}
	}
}
