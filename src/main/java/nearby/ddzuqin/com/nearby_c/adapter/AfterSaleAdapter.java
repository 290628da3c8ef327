/*
 * Binds DOrder rows into after-sale list items and handles the two row buttons. getView fills a
 * recycled item_aftersale view through a holder cached in the view's tag. It chooses the status
 * label and the button labels by whether the order already has an after-sale record, and wires
 * both buttons to act on the label they show when clicked. Urge and close requests report back to
 * this adapter as ResponseHandler. A successful close asks the owning fragment to reload, a
 * successful urge shows a confirmation dialog, and applying starts an activity for result from the
 * fragment's host activity.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.AfterSaleDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ApplyAfterSaleActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonTwoDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonTwoDialog.OnPositiveListener;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant.RequestIdentify;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager.ResponseHandler;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager.ResponseHandler.Code;
import nearby.ddzuqin.com.nearby_c.fragment.BaseSaleFragment;
import nearby.ddzuqin.com.nearby_c.model.DOrder;

/**
 * 售后adapter
 */
public class AfterSaleAdapter extends BaseListAdapter<DOrder> implements
		ResponseHandler {

	/**
	 * Owning list fragment: its host activity receives the apply screen's result, and its
	 * onRefresh reloads the list after a close succeeds.
	 */
	private BaseSaleFragment baseSaleFragment;

	public AfterSaleAdapter(Context context, BaseSaleFragment baseSaleFragment) {
		super(context);
		this.baseSaleFragment = baseSaleFragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_aftersale, null);
		}
		final ViewHolder holder = ViewHolder.getViewHolder(convertView);
		final DOrder dOrder = mList.get(position);
		if (dOrder != null) {
			// Both listeners switch on the button's text as read at click time, so the labels set
			// further down in this method decide the action. A label changed in one place but not
			// the other stops that button from doing anything, because unmatched text falls to the
			// empty default. A fresh listener is set on each bind so a recycled row acts on the
			// order it now shows.
			holder.btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (holder.btn_left.getText().toString()) {
					case "处理详情":
						Intent intent = new Intent(mContext,
								AfterSaleDetailActivity.class);
						intent.putExtra("tousuId", dOrder.getTousuId());
						mContext.startActivity(intent);
						break;
					case "催促处理":
						RequestFactory.urgeAfterSale(mContext, dOrder.getTousuId(),
								AfterSaleAdapter.this);
						break;
					case "关闭":
						RequestFactory.closeAfterSale(mContext,
								dOrder.getTousuId(), AfterSaleAdapter.this);
						break;

					default:
						break;
					}
				}
			});
			holder.btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (holder.btn_right.getText().toString()) {
					case "处理详情":
						Intent intent = new Intent(mContext,
								AfterSaleDetailActivity.class);
						intent.putExtra("tousuId", dOrder.getTousuId());
						mContext.startActivity(intent);
						break;
					// Started through the fragment's activity with request code 1, so the result
					// arrives in that activity's onActivityResult rather than in the fragment or
					// this adapter.
					case "申请":
						Intent applyIntent = new Intent(mContext,
								ApplyAfterSaleActivity.class);
						applyIntent.putExtra("orderId", dOrder.getOrderId());
						baseSaleFragment.getActivity().startActivityForResult(
								applyIntent, 1);
						break;
					case "催促处理":
						RequestFactory.urgeAfterSale(mContext, dOrder.getTousuId(),
								AfterSaleAdapter.this);
						break;
					case "关闭":
						RequestFactory.closeAfterSale(mContext,
								dOrder.getTousuId(), AfterSaleAdapter.this);
						break;

					default:
						break;
					}
				}
			});
			holder.orderCode.setText("订单编号：" + dOrder.getOrderCode());
			// A tousuId of 0 means the order has no after-sale record yet. The row then offers
			// only the right-hand 申请 button; the left one is hidden with INVISIBLE, so it keeps
			// its space. Only in this branch is the head-portrait path passed through
			// RequestConstant.getImgUrl; the other branch uses it as given.
			if (dOrder.getTousuId() == 0) {// 申请售后
				ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(dOrder.getHeadPortrait()),
						holder.headportrait,
						ImageLoaderOptionUtil.getDefaultOption());
				// Order statuses other than 3, 4, 5 and 7 leave the status text as the recycled
				// row had it.
				switch (dOrder.getStatus()) {// 申请售后的时候，status是订单状态
				case 3:
					holder.status.setText("待上课");
					break;
				case 4:
					holder.status.setText("上课中");
					break;
				case 5:
					holder.status.setText("待验收");
					break;
				case 7:
					holder.status.setText("已结束");
					break;
				default:
					break;
				}
				holder.btn_right.setText("申请");
				holder.btn_right.setVisibility(View.VISIBLE);
				holder.btn_left.setVisibility(View.INVISIBLE);
			} else {
				ImageLoader.getInstance().displayImage(dOrder.getHeadPortrait(),
						holder.headportrait,
						ImageLoaderOptionUtil.getDefaultOption());
				// With an after-sale record, status is the record's own: 1 (submitted) offers urge
				// and close, 2 (in progress) offers details and close, and 3 (finished) offers
				// only details. Other values change neither the text nor the buttons.
				switch (dOrder.getStatus()) {
				case 1:
					holder.status.setText("已提交");
					holder.btn_right.setText("关闭");
					holder.btn_left.setText("催促处理");
					holder.btn_right.setVisibility(View.VISIBLE);
					holder.btn_left.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.status.setText("处理中");
					holder.btn_right.setText("关闭");
					holder.btn_left.setText("处理详情");
					holder.btn_right.setVisibility(View.VISIBLE);
					holder.btn_left.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.status.setText("已结束");
					holder.btn_right.setText("处理详情");
					holder.btn_right.setVisibility(View.VISIBLE);
					holder.btn_left.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}

			}
			holder.name.setText(dOrder.getName());
			// Mode "1" and "2" and type "1" and "2" pick the badge images; any other string leaves
			// whatever image the recycled row showed.
			if (dOrder.getTeachMode().equals("1")) {
				 holder.iv_teachmode.setImageResource(R.drawable.qu);
			} else if (dOrder.getTeachMode().equals("2")) {
				holder.iv_teachmode.setImageResource(R.drawable.kao);
			}
			if (dOrder.getTeachType().equals("1")) {
				holder.iv_teachtype.setImageResource(R.drawable.lab_stu);
			} else if (dOrder.getTeachType().equals("2")) {
				holder.iv_teachtype.setImageResource(R.drawable.lab_tea);
			}
			holder.classTime.setText(dOrder.getClassTime());
			holder.classHour.setText(dOrder.getClassHour() + "课时");
			// Scope and address are joined with no separator between them.
			holder.classAddress.setText(dOrder.getTeachScope()
					+ dOrder.getClassAddress());
			holder.payMount.setText("￥" + dOrder.getPaymentAmount());
			// When the list price differs from the amount paid, the list price is shown struck
			// through next to it. For example, amount 200 and payment 180 give ￥180 and a struck
			// ￥200. Equal values hide the list price with GONE, so it takes no space. The strike
			// flag is OR'd into the paint's existing flags so the others survive.
			if (dOrder.getAmount().equals(dOrder.getPaymentAmount())) {
				holder.orderMount.setVisibility(View.GONE);
			} else {
				holder.orderMount.setVisibility(View.VISIBLE);
				holder.orderMount.setText("￥" + dOrder.getAmount());
				holder.orderMount.getPaint().setFlags(holder.orderMount.getPaint().getFlags()
						| android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);// 加删除线
			}
	
		}
		return convertView;
	}

	@Override
	public void onStart(RequestIdentify requestTag, Code code) {

	}

	@Override
	public void onFinish(RequestIdentify requestTag) {

	}

	@Override
	public void onSuccess(RequestIdentify requestTag,
			ResponseInfo<Object> responseInfo) {

		// Only the close and urge tags are acted on; any other tag is ignored.
		switch (requestTag.getTag()) {
		case CLOSEAGFTERSALE:
			// Reloads the fragment's list so the closed record shows its new state.
			baseSaleFragment.onRefresh();
			break;
		case URGE:
			final CommonTwoDialog commonTwoDialog = new CommonTwoDialog(
					mContext, R.style.Dialog);
			commonTwoDialog.setTitle("让你久等了");
			commonTwoDialog.setContent("您的要求已经收到，我们会尽快处理的。");
			commonTwoDialog
					.setPositiveListener(new OnPositiveListener() {
						@Override
						public void onClick(CommonTwoDialog dialog) {
							dialog.dismiss();
						}
					});
			commonTwoDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(RequestIdentify requestTag, Throwable error) {

	}

	static class ViewHolder {
		TextView orderCode;// 订单编号
		TextView status;// 订单状态
		CircleImageView headportrait;// 头像
		TextView name;// 名字
		ImageView iv_teachtype;// 上门几取
		ImageView iv_teachmode;// 试听几考
 
		Button btn_right;
		Button btn_left;

		TextView payMount;
		TextView classHour;
		TextView classTime;
		TextView classAddress;
		TextView orderMount;// 原价

		View bg;

		public ViewHolder(View convertView) {
			orderCode = (TextView) convertView.findViewById(R.id.tv_ordercode);
			status = (TextView) convertView.findViewById(R.id.tv_orderstatus);
			headportrait = (CircleImageView) convertView
					.findViewById(R.id.iv_headportrait);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			iv_teachtype = (ImageView) convertView
					.findViewById(R.id.iv_teachtype);
			iv_teachmode = (ImageView) convertView
					.findViewById(R.id.iv_teachmode);
			btn_right = (Button) convertView.findViewById(R.id.btn_right);
			btn_left = (Button) convertView.findViewById(R.id.btn_left);

			payMount = (TextView) convertView.findViewById(R.id.tv_paymount);
			classHour = (TextView) convertView.findViewById(R.id.tv_classhour);
			classTime = (TextView) convertView.findViewById(R.id.tv_classtime);
			classAddress = (TextView) convertView
					.findViewById(R.id.tv_classadress);
			orderMount = (TextView) convertView.findViewById(R.id.tv_ordermount);

			bg = (View) convertView.findViewById(R.id.vv_bg);
		

		}

		/**
		 * Caches the holder in the view's tag, so the findViewById calls run once per inflated
		 * view and recycled views reuse them.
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
