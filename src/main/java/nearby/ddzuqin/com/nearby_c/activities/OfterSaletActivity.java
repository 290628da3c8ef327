/*
 * After-sale list built from a ViewPager with two tabs, where tv_left stands for page 0 and
 * tv_right for page 1. Tapping a tab moves the pager, and onPageSelected recolours both labels and
 * shows the marker under the selected one. Tab clicks and swipes therefore update the header the
 * same way. A RESULT_OK from a launched screen switches to the second page.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.SalePagerAdapter;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

/**
 * 售后列表
 *
 */
@VLayoutTag(R.layout.activity_oftersale)
public class OfterSaletActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	@VViewTag(R.id.viewPager)
	private ViewPager viewPager;
	
	@VViewTag(R.id.tv_left)
	private TextView left;
	
	@VViewTag(R.id.tv_right)
	private TextView right;
	private SalePagerAdapter mSalePagerAdapter;
	
	@VViewTag(R.id.tv_back_left)
	private TextView back_left;
	
	@VViewTag(R.id.tv_back_right)
	private TextView back_right;

	@Override
	public void onLoadView() {
		setmTitleView("售后列表");
		init();
	}

	private void init() {
		mSalePagerAdapter = new SalePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mSalePagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(position == 0){
			left.setTextColor(getResources().getColor(R.color.colorgren));
			right.setTextColor(getResources().getColor(R.color.colorb));
			back_left.setVisibility(View.VISIBLE);
			back_right.setVisibility(View.INVISIBLE);
		}else{
			left.setTextColor(getResources().getColor(R.color.colorb));
			right.setTextColor(getResources().getColor(R.color.colorgren));
			back_left.setVisibility(View.INVISIBLE);
			back_right.setVisibility(View.VISIBLE);
		}
			
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View v) {
		// Any other clicked id falls back to page 0.
		int position = 0;
		switch (v.getId()) {
		case R.id.tv_left:
			position = 0;
			break;
		case R.id.tv_right:
			position = 1;
			break;
		}
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * Public entry for changing the page; onActivityResult also goes through it.
	 */
	public void setCurrentItem(int position){
		viewPager.setCurrentItem(position);
	}
	
	@Override
	protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
		// The request code is not checked, so any screen returning RESULT_OK selects page 1.
		if(resultCode == Activity.RESULT_OK){
			this.setCurrentItem(1);
		}
	}
	
}
