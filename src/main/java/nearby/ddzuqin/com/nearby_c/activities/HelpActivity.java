/*
 * Shows one help image scaled to fit, with its width capped at the screen width and its height at
 * five times that width.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.constants.DensityUtil;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

@VLayoutTag(R.layout.activity_help)
public class HelpActivity extends BaseActivity {
	@VViewTag(R.id.image)
	private ImageView mImageView;

	@Override
	public void onLoadView() {
		setmTitleView("订单流程");
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setAdjustViewBounds(true);
		mImageView.setMaxHeight((int) DensityUtil.getWidthInPx(Gl
				.ct()) * 5);
		mImageView.setMaxWidth((int) DensityUtil.getWidthInPx(Gl
				.ct()));
		// The bitmap is read through Gl.readBitMap and not set as a drawable resource.
		Bitmap bitmap = Gl.readBitMap(this, R.drawable.c);
		mImageView.setImageBitmap(bitmap);
	}
}
