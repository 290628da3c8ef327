/*
 * Renders a list of SubscribeItem bookings, each row showing a head portrait, name, distance,
 * price per lesson and a status text chosen from the item's status code. The data and context come
 * from BaseListAdapter through mList and mContext. A null or empty list yields a single
 * placeholder row from item_subscribeother. getCount and getItem match that case by reporting 1
 * and null.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.model.SubscribeItem;

/**
 * 预约的适配器
 */
public class SubscribeAdapter extends BaseListAdapter<SubscribeItem> {

    public SubscribeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Reports 1 even with no data, so the placeholder row still gets drawn.
        return (mList != null && mList.size() != 0) ?super.getCount():1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row, so callers must check for null before casting the
        // result to SubscribeItem.
        return (mList != null && mList.size() != 0) ?super.getItem(position):null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mList != null && mList.size() != 0){
            // Row 0 always gets a new view. Other rows keep a recycled convertView, and
            // getViewHolder below reuses the holder tagged on it or creates one.
            if (convertView == null || position == 0) {
                convertView = View.inflate(mContext, R.layout.item_subscribe, null);
            }
            ViewHolder holder = ViewHolder.getViewHolder(convertView);
            SubscribeItem subscribeItem = mList.get(position);
            // A null entry leaves the row's widgets as inflated or as they were on the recycled
            // view.
            if (subscribeItem != null){
                // The stored head-portrait value is turned into a full URL by
                // RequestConstant.getImgUrl. ImageLoader then loads it asynchronously into the
                // CircleImageView with the default options.
                ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(subscribeItem.getHeadPortrait()),holder.headportrait, ImageLoaderOptionUtil.getDefaultOption());
                holder.name.setText(subscribeItem.getName());
                // For example, a distance of 350 and a class price of 80 give "距离:350m" and
                // "￥80/课时".
                holder.distance.setText("距离:" + subscribeItem.getDistance() + "m");
                holder.price.setText("￥" + subscribeItem.getClassPrice() + "/课时");

                // Status is matched as a string. Only codes 1, 2, 3, 5 and 6 have a text; any other
                // value clears it.
                switch (subscribeItem.getStatus()){
                    case "1":
                        holder.status.setText("待老师抢单");
                        break;
                    case "2":
                        holder.status.setText("老师已抢单,待您的选定");
                        break;
                    case "3":
                        holder.status.setText("已选定");
                        break;
                    case "5":
                        holder.status.setText("老师退出了预约");
                        break;
                    case "6":
                        holder.status.setText("家长取消了预约");
                        break;
                    default:
                        holder.status.setText("");
                        break;
                }
            }

        }else {
            // The placeholder row for an empty or null list is inflated fresh each time.
            convertView = View.inflate(mContext,R.layout.item_subscribeother,null);
        }

        return convertView;
    }

    static class ViewHolder{
        CircleImageView headportrait;
        TextView name;
        TextView distance;
        TextView status;
        TextView price;

        public ViewHolder(View convertView) {
            headportrait = (CircleImageView) convertView.findViewById(R.id.iv_headportrait);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            distance = (TextView) convertView.findViewById(R.id.tv_distance);
            status = (TextView) convertView.findViewById(R.id.tv_status);
            price = (TextView) convertView.findViewById(R.id.tv_price);
        }

        /**
         * Looks for a holder in the view's tag and creates and stores one only on first use. This
         * way findViewById runs once per inflated view rather than once per bind.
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
