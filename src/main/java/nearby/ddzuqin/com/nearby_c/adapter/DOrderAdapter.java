/*
 * Binds each DOrder to a recycled item_dorder row and turns the order's numeric status into a
 * status label plus the captions and visibility of the pay and exit controls. The click listeners
 * set in getView read those captions back at click time to choose an action: open payment, confirm
 * payment, renew lessons, request a refund or view refund details. Confirming payment goes through
 * showDialog and RequestFactory.confirmPay with this adapter as response handler. onSuccess then
 * reloads the owning BaseOrderFragment and moves the OrderManagerActivity pager.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.ConfirmOrderActivity;
import nearby.ddzuqin.com.nearby_c.activities.GoOnClassActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.RefundDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.RequestRefundActivity;
import nearby.ddzuqin.com.nearby_c.activities.TeacherIntroductionActivity;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.fragment.BaseOrderFragment;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * Implements ResponseHandler so that the confirm-payment request started from a row reports back
 * to this adapter, which can then refresh its own fragment.
 */
public class DOrderAdapter extends BaseListAdapter<DOrder> implements RequestManager.ResponseHandler {
    /**
     * Owning fragment; onSuccess calls its onRefresh and casts its activity to
     * OrderManagerActivity, so it must be attached to that activity when a payment confirmation
     * succeeds.
     */
    private BaseOrderFragment baseOrderFragment;

    public DOrderAdapter(Context context, BaseOrderFragment baseOrderFragment) {
        super(context);
        this.baseOrderFragment = baseOrderFragment;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: only a null convertView is inflated, and a reused row keeps the
        // previous order's captions and visibilities unless the code below overwrites them.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dorder, null);
        }
        // The holder is cached in the view's tag, so findViewById runs once per inflated row
        // rather than on every bind.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // dOrder is final so the anonymous listeners below capture this row's order; each bind
        // replaces all three listeners, so a recycled row never acts on the order it showed
        // before.
        final DOrder dOrder = mList.get(position);
        if (dOrder != null) {
            // 头像
            holder.headportrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TeacherIntroductionActivity.class);
                    // isheadportrait marks that the teacher screen was opened from the avatar, and
                    // the order code is passed along with the teacher id.
                    intent.putExtra("teacherId", dOrder.getTeacherId());
                    intent.putExtra("orderCode", dOrder.getOrderCode());
                    intent.putExtra("isheadportrait", true);
                    mContext.startActivity(intent);
                }
            });
            // 付款
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen by the caption the status switch below gave the button.
                    // Status 1 shows 付款 and opens ConfirmOrderActivity, status 5 shows 确认付款 and
                    // asks for confirmation, and status 7 shows 续课 and asks about renewing. Any
                    // other caption does nothing.
                    if ("付款".equals(holder.pay.getText().toString())) {
                        Intent intent = new Intent(mContext,ConfirmOrderActivity.class);
                        intent.putExtra("orderCode",dOrder.getOrderCode());
                        mContext.startActivity(intent);
                    } else if ("确认付款".equals(holder.pay.getText().toString())) {
                        showDialog("确认付款", dOrder.getOrderId());
                    } else if ("续课".equals(holder.pay.getText().toString())) {
                        // The order id is turned into a string for the renewal screen, whereas
                        // showDialog keeps it as an int for confirmPay.
                        showDialogToClass(dOrder.getOrderId()+"", dOrder.getTeachMode());
                    }
                }
            });
            // 申请退款
            holder.exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请退款 comes from the isRefund check after the switch, and 退款详情 comes from
                    // statuses 8 and 13. Only the refund request screen also receives the order
                    // amount.
                    if ("申请退款".equals(holder.exit.getText().toString())) {
                        Intent intent = new Intent(mContext, RequestRefundActivity.class);
                        intent.putExtra("orderCode",dOrder.getOrderCode());
                        intent.putExtra("orderMount",dOrder.getAmount());
                        mContext.startActivity(intent);
                    } else if ("退款详情".equals(holder.exit.getText().toString())) {
                        Intent intent = new Intent(mContext, RefundDetailActivity.class);
                        intent.putExtra("orderCode", dOrder.getOrderCode());
                        mContext.startActivity(intent);
                    }
                }
            });
            // 订单编号
            holder.orderCode.setText("订单编号：" + dOrder.getOrderCode());
            // 订单状态
            switch (dOrder.getStatus()) {
                // Statuses with no case here leave the status text, captions and visibilities
                // exactly as the recycled row last had them.
                case 1:
                    // Status 1 (awaiting payment) shows only the pay button, captioned 付款, and
                    // hides the phone number and its title; every other handled status shows them.
                    holder.status.setText("待付款");
                    holder.pay.setText("付款");
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.GONE);
                    holder.phoneNumber.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.status.setText("待上课");
                    // Statuses 3 and 4 hide both controls, so whatever caption they still carry
                    // from an earlier bind cannot be clicked.
                    holder.pay.setVisibility(View.INVISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.status.setText("上课中");
                    holder.pay.setVisibility(View.INVISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.status.setText("待验收");
                    // Status 5 (awaiting acceptance) relabels pay as 确认付款, which sends a click to
                    // showDialog and then confirmPay.
                    holder.pay.setText("确认付款");
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.status.setText("已完成");
                    // Status 7 (completed) relabels pay as 续课, which sends a click to
                    // showDialogToClass.
                    holder.pay.setText("续课");
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.status.setText("退款中");
                    holder.pay.setVisibility(View.INVISIBLE);
                    // Statuses 8 and 13 are handled the same way: both read 退款中 and show the exit
                    // view as 退款详情.
                    holder.exit.setText("退款详情");
                    holder.exit.setVisibility(View.VISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    holder.status.setText("退款中");
                    holder.pay.setVisibility(View.INVISIBLE);
                    holder.exit.setText("退款详情");
                    holder.exit.setVisibility(View.VISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    // Statuses 14 and 15 both read 已关闭 and offer no action.
                    holder.status.setText("已关闭");
                    holder.pay.setVisibility(View.INVISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    holder.status.setText("已关闭");
                    holder.pay.setVisibility(View.INVISIBLE);
                    holder.exit.setVisibility(View.INVISIBLE);
                    holder.phoneNumberTitle.setVisibility(View.VISIBLE);
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                    break;
            }

            /**
             *申请退款 Refund 可以退款
             */
            if (dOrder.isRefund()) {
                // Because this check runs after the switch, a refundable order shows 申请退款 whatever
                // its status. For example, status 7 with isRefund true shows both 续课 and 申请退款, and
                // status 8 with isRefund true replaces 退款详情 with 申请退款.
                holder.exit.setText("申请退款");
                holder.exit.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(dOrder.getHeadPortrait()), holder.headportrait, ImageLoaderOptionUtil.getDefaultOption());
            holder.name.setText(dOrder.getName());
            // 辅导方式
            if (dOrder.getTeachMode().equals("1")) {
                // Mode and type are string codes. A value other than "1" or "2" sets no text, so
                // the row keeps what it showed before; the same holds for teachType below.
                holder.teachMode.setText("兴趣培养");
            } else if (dOrder.getTeachMode().equals("2")) {
                holder.teachMode.setText("考级培训");
            }
            //上课方式
            if (dOrder.getTeachType().equals("1")) {
                holder.teachType.setText("学生上门");
            } else if (dOrder.getTeachType().equals("2")) {
                holder.teachType.setText("老师上门");
            }
            // 手机号
            holder.phoneNumber.setText(dOrder.getMobile());
            // 课时
            holder.classTime.setText(dOrder.getClassAntum());
            // 上课地点
            holder.classAddress.setText(dOrder.getTeachScope() + dOrder.getClassAddress());
            // 付款
            holder.orderMount.setText("￥" + dOrder.getAmount());

        }
        return convertView;
    }

    /**
     * 确认付款
     * 参数1 提示文字内容
     * 参数2 订单Id
     */
    private void showDialog(String str, final int id) {
        // Only the 确认付款 string adds the 是 button that sends confirmPay. Any other string would
        // build a dialog with nothing but 否.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if ("确认付款".equals(str)) {
            builder.setTitle("提示");
            builder.setMessage("是否确认付款");

            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The adapter is the handler, so the reply arrives in onSuccess or onFailure
                    // below. The dialog closes right after sending, without waiting for the reply.
                    RequestFactory.confirmPay(mContext, id, DOrderAdapter.this);
                    dialog.dismiss();
                }
            });

        }

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so back or an outside touch cannot dismiss it; only the buttons close
        // it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 续课对话框
     */
    private void showDialogToClass(final String orderId ,final String teachMode){
        // Renewal first asks the user to agree the lesson plan with the teacher; only 继续续课 opens
        // GoOnClassActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("续课前请与老师商量课程安排");

        builder.setPositiveButton("继续续课", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, GoOnClassActivity.class);
                // Both extras are strings: the id converted at the call site and the mode code as
                // stored on the order.
                intent.putExtra("orderId",orderId);
                intent.putExtra("teachMode",teachMode);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Nothing reacts to the request starting; no progress is shown.
     */
    @Override
    public void onStart(RequestConstant.RequestIdentify requestIdentify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify requestIdentify, ResponseInfo<Object> responseInfo) {
        // Within this class the adapter registers itself only for confirmPay, so any success is
        // reported as a confirmed payment without checking requestIdentify. The fragment reloads
        // and the pager moves to page index 1.
        ToastUtil.showMessage(mContext, "确认付款成功");
        baseOrderFragment.onRefresh();
        ((OrderManagerActivity) (baseOrderFragment.getActivity())).setCurrentItem(1);
    }

    /**
     * Failures are ignored: no message is shown and the list is not reloaded, so the row still
     * reads 待验收.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable throwable) {

    }

    /**
     * Nothing to clean up once the request ends.
     */
    @Override
    public void onFinish(RequestConstant.RequestIdentify requestIdentify) {

    }

    // 内部封装类
    static class ViewHolder {

        TextView orderCode;
        TextView status;
        CircleImageView headportrait;
        TextView name;
        TextView teachMode;
        TextView teachType;
        Button pay;
        TextView phoneNumber;
        TextView phoneNumberTitle;
        /**
         * A TextView used as a button; its caption decides which refund screen opens.
         */
        TextView exit;
        TextView classTime;
        TextView classAddress;
        TextView orderMount;
        View bg;

        /**
         * Looks each child up once. An id missing from the layout leaves its field null.
         */
        public ViewHolder(View convertView) {
            this.orderCode = (TextView) convertView.findViewById(R.id.tv_ordercode);
            this.status = (TextView) convertView.findViewById(R.id.tv_orderstatus);
            this.headportrait = (CircleImageView) convertView.findViewById(R.id.iv_headportrait);
            this.name = (TextView) convertView.findViewById(R.id.tv_name);
            this.teachMode = (TextView) convertView.findViewById(R.id.tv_teachmode);
            this.teachType = (TextView) convertView.findViewById(R.id.tv_teachtype);
            this.pay = (Button) convertView.findViewById(R.id.btn_pay);
            this.phoneNumber = (TextView) convertView.findViewById(R.id.tv_nub);
            this.phoneNumberTitle = (TextView) convertView.findViewById(R.id.tv_nub_title);
            this.exit = (TextView) convertView.findViewById(R.id.tv_exit);
            this.classTime = (TextView) convertView.findViewById(R.id.tv_classtime);
            this.classAddress = (TextView) convertView.findViewById(R.id.tv_classadress);
            this.orderMount = (TextView) convertView.findViewById(R.id.tv_ordermount);
            this.bg = (View) convertView.findViewById(R.id.vv_bg);
        }

        /**
         * Creates and attaches a holder on the first bind of an inflated view; later binds of the
         * same view get the cached one back.
         */
        public static ViewHolder getViewHolder(View convertview) {
            ViewHolder tag = (ViewHolder) convertview.getTag();
            if (tag == null) {
                tag = new ViewHolder(convertview);
                convertview.setTag(tag);
            }
            return tag;
        }
    }
}
