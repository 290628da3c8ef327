/*
 * Shows the first-run guide screen. Its start button opens HomeActivity and finishes the guide, so
 * the guide is no longer in the back stack after the user leaves it.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;

/**
 * 首次启动的引导页，点击按钮进入首页
 */
@VLayoutTag(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements IVClickDelegate {

	@VViewTag(R.id.btn_guide_start)
	private Button startBtn;

	@Override
	public void onLoadView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start:
			startActivity(new Intent(this, HomeActivity.class));
			// Closing the guide here means Back from the home screen does not return to it.
			finish();
			break;
		}
	}
}
