/*
 * Lists the coupons a user can apply and marks with a tick the one passed in as the current
 * choice. Each row shows an icon by coupon type, the validity range, the name and the amount. A
 * null or empty list yields one placeholder row from item_usecouponother. The chosen coupon is set
 * only in the constructor.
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
 * 使用优惠券的适配器
 */
public class UseCouponAdapter extends BaseListAdapter<Coupon> {

    /**
     * Holds the current choice, and null means no row is ticked.
     */
    private Coupon mCoupon;

    public UseCouponAdapter(Context context, Coupon coupon) {
        super(context);
        this.mCoupon = coupon;
    }

    @Override
    public int getCount() {
        // Reports 1 with no data so the placeholder row is drawn.
        return (mList != null && mList.size()!=0)?super.getCount():1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mList != null && mList.size() != 0){
            // Row 0 is always inflated fresh. Other rows reuse convertView, and getViewHolder
            // reuses or creates the holder in its tag.
            if (convertView == null || position == 0){
                convertView = View.inflate(mContext,R.layout.item_usecoupon,null);
            }

            ViewHolder holder = ViewHolder.getViewHolder(convertView);
            Coupon coupon = mList.get(position);
            // Only types 1, 2 and 6 set an icon. Any other type keeps whatever icon the layout or
            // the recycled row already had.
            switch (coupon.getCouponType()){
                case 1:
                    holder.couponImg.setImageResource(R.drawable.icon_ke);
                    break;
                case 2:
                    holder.couponImg.setImageResource(R.drawable.icon_yue);
                    break;
                case 6:
                    holder.couponImg.setImageResource(R.drawable.icon_hb);
                    break;
            }

            // 等于6，是红包 ，红包没有使用日期，不用显示
            if (coupon.getCouponType() != 6){
                // The validity range is the start and end dates joined by "~", and the else branch
                // clears it so a recycled row shows no stale dates.
                holder.couponTime.setText(coupon.getStartDate() + "~" + coupon.getEndDate());
            }else {
                holder.couponTime.setText("");
            }

            holder.couponName.setText(coupon.getCouponName());
            holder.couponAmount.setText(coupon.getCouponAmount());

            if (mCoupon != null){
                // 优惠券是红包，只显示钩一次就行了
                if (mCoupon.getCouponType() == 6 && position == 0){
                    holder.couponChoice.setVisibility(View.VISIBLE);
                }else if (mCoupon.getCouponType() != 6 && mCoupon.getUserCouponId().equals(coupon.getUserCouponId())){
                    holder.couponChoice.setVisibility(View.VISIBLE);
                }else {
                    holder.couponChoice.setVisibility(View.GONE);
                }
            }else {
                holder.couponChoice.setVisibility(View.GONE);
            }
        }else {
            // The placeholder row for an empty or null list is inflated fresh each time.
            convertView = View.inflate(mContext,R.layout.item_usecouponother,null);
        }


        return convertView;
    }

    static class ViewHolder{

        ImageView couponImg;
        ImageView couponChoice;
        TextView couponName;
        TextView couponTime;
        TextView couponAmount;

        public ViewHolder(View convertView) {
            couponImg = (ImageView) convertView.findViewById(R.id.iv_couponimg);
            couponChoice = (ImageView) convertView.findViewById(R.id.iv_couponselect);
            couponName = (TextView) convertView.findViewById(R.id.tv_couponname);
            couponTime = (TextView) convertView.findViewById(R.id.tv_coupontime);
            couponAmount = (TextView) convertView.findViewById(R.id.tv_couponamount);
        }

        /**
         * Reuses the holder stored in the view's tag, or creates it and tags the view on first
         * use.
         */
        public static ViewHolder getViewHolder(View convertview){
            ViewHolder holder = (ViewHolder) convertview.getTag();
            if (holder == null){
                holder = new ViewHolder(convertview);
                convertview.setTag(holder);
            }
            return holder;
        }
    }
}
