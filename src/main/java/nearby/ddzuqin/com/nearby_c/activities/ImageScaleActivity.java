/*
 * Shows pictures full screen in a pager. The URL list comes from the "urlList" extra and
 * ImageScaleAdapter builds the pages. The pager opens at the "currentItem" extra, or at the first
 * page when that extra is absent.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.ImageScaleAdapter;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

/**
 * 全屏查看大图，点击图片关闭
 */
@VLayoutTag(R.layout.activity_imagescale)
public class ImageScaleActivity extends BaseActivity {

	@VViewTag(R.id.vp_imagescale)
	private ViewPager mViewPager;

	@Override
	public void onLoadView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mViewPager.setAdapter(new ImageScaleAdapter(getIntent().getStringArrayListExtra("urlList"), this));
		// This runs after setAdapter because the pager needs its adapter and page count to move to
		// a page.
		mViewPager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
	}
}
