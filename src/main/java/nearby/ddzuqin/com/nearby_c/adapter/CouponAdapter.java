/*
 * Binds Coupon entries into item_coupon rows. getView reuses recycled views through a tag-cached
 * holder, then styles the row by coupon type and use status. Type 6 red packets get a fixed icon,
 * money colours and no date or status text. Other types get an icon and colours chosen by use
 * status, plus a start~end date line. Name and amount are written last, for every row.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.model.Coupon;

/**
 * 优惠券adapter
 *
 */

public class CouponAdapter extends BaseListAdapter<Coupon> {

	public CouponAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_coupon, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		Coupon coupon = mList.get(position);

		// Type 6 ignores use status entirely, so a red packet looks the same whatever its state.
		if (coupon.getCouponType() == 6) {// 红包,这种红包，一直都是这样显示

			holder.couponImg.setImageResource(R.drawable.icon_hb);
			holder.couponTime.setText("");// 这种红包没有，设置为空字符串
			holder.couponAmountTitle.setTextColor(mContext.getResources()
					.getColor(R.color.menoy2));
			holder.couponAmount.setTextColor(mContext.getResources().getColor(
					R.color.menoy2));
			holder.couponStatus.setText("");// 这种红包没有，设置为空字符串

		} else {
			// Status 1 and 3 use the active icons and colours; 2 and 4 use the _g icons and
			// hint_text grey. Only coupon types 1 and 2 set their own icon in this branch; the
			// others keep the layout's icon_ke.
			holder.couponImg.setImageResource(R.drawable.icon_ke);
			// Use statuses other than 1 to 4 keep the icon_ke set above and leave the colours and
			// status text as the recycled row had them.
			switch (coupon.getUseStatus()) {
			case 1:// 1未使用
				if (coupon.getCouponType() == 1) {
					holder.couponImg.setImageResource(R.drawable.icon_ke);// 家长端,课程优惠券
				} else if (coupon.getCouponType() == 2) {
					holder.couponImg.setImageResource(R.drawable.icon_yue);
				}

				holder.couponAmountTitle.setTextColor(mContext.getResources()
						.getColor(R.color.menoy2));
				holder.couponAmount.setTextColor(mContext.getResources()
						.getColor(R.color.menoy2));

				holder.couponStatus.setTextColor(mContext.getResources()
						.getColor(R.color.colorgren));
				holder.couponStatus.setText("未使用");
				break;
			case 2:// 2已使用,优惠券对应的颜色是灰色的，
				if (coupon.getCouponType() == 1) {
					holder.couponImg.setImageResource(R.drawable.icon_ke_g);// 家长端,课程优惠券
				} else if (coupon.getCouponType() == 2) {
					holder.couponImg.setImageResource(R.drawable.icon_yue_g);
				}
				holder.couponAmountTitle.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponAmount.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponStatus.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponStatus.setText("已使用");

				break;
			case 3:// 3未到使用时间
				if (coupon.getCouponType() == 1) {
					holder.couponImg.setImageResource(R.drawable.icon_ke);// 家长端,课程优惠券
				} else if (coupon.getCouponType() == 2) {
					holder.couponImg.setImageResource(R.drawable.icon_yue);
				}

				holder.couponAmountTitle.setTextColor(mContext.getResources()
						.getColor(R.color.menoy2));
				holder.couponAmount.setTextColor(mContext.getResources()
						.getColor(R.color.menoy2));

				holder.couponStatus.setTextColor(mContext.getResources()
						.getColor(R.color.colorgren));
				holder.couponStatus.setText("未到使用时间");

				break;
			case 4:// 4已过期
				if (coupon.getCouponType() == 1) {
					holder.couponImg.setImageResource(R.drawable.icon_ke_g);// 家长端,课程优惠券
				} else if (coupon.getCouponType() == 2) {
					holder.couponImg.setImageResource(R.drawable.icon_yue_g);
				}

				holder.couponAmountTitle.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponAmount.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponStatus.setTextColor(mContext.getResources()
						.getColor(R.color.hint_text));
				holder.couponStatus.setText("已过期");

				break;

			default:
				break;
			}
			// Start and end are joined by a tilde; for example, start "A" and end "B" give "A~B".
			// Type 6 rows get an empty string here instead.
			holder.couponTime.setText(coupon.getStartDate() + "~"
					+ coupon.getEndDate());// 优惠券起止日期
		}
		// Set outside both branches so every coupon type shows its name and amount, overwriting
		// whatever the recycled row held.
		holder.couponName.setText(coupon.getCouponName());// 优惠券名称
		holder.couponAmount.setText(coupon.getCouponAmount());

		return convertView;
	}

	static class ViewHolder {
		ImageView couponImg;// 优惠券图片
		TextView couponName;// 优惠券名称
		TextView couponTime;// 优惠券起止日期
		TextView couponAmount;// 优惠券金额
		TextView couponAmountTitle;// 金额标题
		TextView couponStatus;// 优惠券使用状态

		public ViewHolder(View convertView) {
			couponImg = (ImageView) convertView.findViewById(R.id.iv_couponimg);
			couponName = (TextView) convertView
					.findViewById(R.id.tv_couponname);
			couponTime = (TextView) convertView
					.findViewById(R.id.tv_coupontime);
			couponAmount = (TextView) convertView
					.findViewById(R.id.tv_couponamount);
			couponAmountTitle = (TextView) convertView
					.findViewById(R.id.tv_couponamount_title);
			couponStatus = (TextView) convertView
					.findViewById(R.id.tv_couponstatus);

		}

		/**
		 * Caches the holder in the view's tag, so the findViewById calls run once per inflated
		 * view and recycled rows reuse them.
		 */
		public static ViewHolder getViewHolder(View convertview) {
			ViewHolder holder = (ViewHolder) convertview.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertview);
				convertview.setTag(holder);
			}
			return holder;
		}
	}
}
