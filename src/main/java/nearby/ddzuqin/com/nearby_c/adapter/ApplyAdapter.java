/*
 * Binds Apply bookings into item_apply rows for the parent's booking list. getView reuses recycled
 * views through a holder kept in the view's tag. It maps the coded strings for teach type and
 * status to display text. It then wires the detail button to open SubscribeListActivity with that
 * booking's dispatch order id.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.model.Apply;

/**
 * 家长端预约列表 adapter
 */
@SuppressLint("InflateParams")
public class ApplyAdapter extends BaseListAdapter<Apply> {

	public ApplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_apply, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);

		final Apply apply = mList.get(position);
		if (apply != null) {
			// A booking with no student name falls back to the parent's mobile number, so the name
			// slot always gets this booking's text rather than the recycled row's.
			if (apply.getStudentName() != null) {
				holder.name.setText(apply.getStudentName());
			} else {
				holder.name.setText(apply.getParentMobile());
			}

			// Teach type "1" reads 学生上门 and "2" reads 老师上门; any other string, including an empty
			// one, reads 不限.
			if (apply.getTeachType().equals("1")) {
				holder.teachType.setText("学生上门");
			} else if (apply.getTeachType().equals("2")) {
				holder.teachType.setText("老师上门");
			} else {
				holder.teachType.setText("不限");
			}

			holder.classTime.setText(apply.getClassTime());
			holder.classAddress
					.setText(apply.getTeachScope() + apply.getClassAddress());

			// Status 2, 3 and 5 all read as a teacher having taken the order and show the detail
			// button. Status 1 and 6 hide it with INVISIBLE, so the row keeps its layout. Any other
			// status shows the button and no text, as a new row does.
			if (apply.getStatus().equals("1")) {

				holder.status.setText("待老师抢单");
				holder.subscribeDetail.setVisibility(View.INVISIBLE);
			} else if (apply.getStatus().equals("2")) {
				holder.subscribeDetail.setVisibility(View.VISIBLE);
				holder.status.setText("有老师抢单");
			} else if (apply.getStatus().equals("3")) {
				holder.subscribeDetail.setVisibility(View.VISIBLE);
				holder.status.setText("有老师抢单");
			} else if (apply.getStatus().equals("6")) {
				holder.subscribeDetail.setVisibility(View.INVISIBLE);
				holder.status.setText("家长取消了预约");
			} else if (apply.getStatus().equals("5")) {
				holder.subscribeDetail.setVisibility(View.VISIBLE);
				holder.status.setText("有老师抢单");
			} else {
				holder.subscribeDetail.setVisibility(View.VISIBLE);
				holder.status.setText("");
			}
			// A new listener is set on each bind, so a recycled button opens the booking it now
			// shows, not the one it was first bound to.
			holder.subscribeDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SubscribeListActivity.class);
					intent.putExtra("dispatchOrderId", apply.getDispatchOrderId());
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView status;// 状态
		TextView teachType;// 家教方式：老师上门，我去学生家
		TextView classTime;// 授课时间
		TextView classAddress;// 地址

		Button subscribeDetail;// 预约详情

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.tv_name);
			teachType = (TextView) convertView.findViewById(R.id.tv_teachtype);
			status = (TextView) convertView.findViewById(R.id.tv_status);
			classTime = (TextView) convertView.findViewById(R.id.tv_classtime);
			classAddress = (TextView) convertView
					.findViewById(R.id.tv_classaddress);
			subscribeDetail = (Button) convertView
					.findViewById(R.id.btn_subscribe);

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
