/*
 * Binds order rows for a list shown inside a BaseOrderFragment. getView takes a ViewHolder cached
 * in the row's tag, then the order's numeric status sets the status text and the labels, colours
 * and visibility of two action buttons. Clicks on either button are dispatched by the button's
 * current label, so the label written in the status switch selects the action: paying, booking
 * more lessons, viewing or adding a review, or calling the teacher. The fragment's activity hosts
 * the phone dialog and receives the review screen's result.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.AddCommentActivity;
import nearby.ddzuqin.com.nearby_c.activities.CommentDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ConfirmOrderActivity;
import nearby.ddzuqin.com.nearby_c.activities.GoOnClassActivity;
import nearby.ddzuqin.com.nearby_c.activities.TeacherIntroductionActivity;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.fragment.BaseOrderFragment;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.util.CancelAlertFragmentDialog;
import nearby.ddzuqin.com.nearby_c.util.CustomServiceUtil;
import nearby.ddzuqin.com.nearby_c.util.VVDialogUtil;

public class OrderAdapter extends BaseListAdapter<DOrder> {
    /**
     * Its activity is fetched at click time for the phone dialog, the call and
     * startActivityForResult, so the fragment must still be attached to an activity when those
     * clicks happen.
     */
    private BaseOrderFragment baseOrderFragment;
    public OrderAdapter(Context context, BaseOrderFragment baseOrderFragment) {
        super(context);
        this.baseOrderFragment = baseOrderFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A row is inflated only when no recycled view is offered; a recycled row still carries
        // the previous order's texts, visibility and listeners, which the code below overwrites.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_neworder, null);
        }
        final ViewHolder holder = ViewHolder.getViewHolder(convertView);
        final DOrder dOrder = mList.get(position);
        if (dOrder != null) {
            //跳转老师介绍

            holder.headportrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the teacher id and order code to TeacherIntroductionActivity, with
                    // isheadportrait set to true.
                    Intent intent = new Intent(mContext, TeacherIntroductionActivity.class);
                    intent.putExtra("teacherId", dOrder.getTeacherId());
                    intent.putExtra("orderCode",dOrder.getOrderCode());
                    intent.putExtra("isheadportrait",true);
                    mContext.startActivity(intent);
                }
            });
            // Listeners are set anew on each bind, replacing those of whatever order a recycled
            // row showed before, and they capture this row's dOrder and holder. The action is
            // picked from the button text at click time, not from the status, so both buttons
            // share one mapping from label to action.
            holder.btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with status 7 the left button reads "评价详情" and opens
                    // CommentDetailActivity with the order id, while the right reads "预约续课" and
                    // opens the continue-lesson dialog.
                    switch (holder.btn_left.getText().toString()) {
                        case "立即付款":
                            Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                            intent.putExtra("orderCode",dOrder.getOrderCode());
                            mContext.startActivity(intent);
                            break;

                        case "预约续课":
                            // The order id is turned into a String with +"" because
                            // showDialogToClass takes and forwards Strings; GoOnClassActivity
                            // therefore gets "orderId" as a String, while CommentDetailActivity
                            // below gets the raw id.
                            showDialogToClass(dOrder.getOrderId()+"",dOrder.getTeachMode());

                            break;

                        case "评价详情":
                            Intent commentDetailIntent = new Intent(mContext, CommentDetailActivity.class);
                            commentDetailIntent.putExtra("orderId",dOrder.getOrderId());
                            mContext.startActivity(commentDetailIntent);
                            break;

                        case "联系老师":
                            showPhoneDialog(dOrder.getMobile());
                            break;

                        case "验收评价":
                            Intent addCommentIntent = new Intent(mContext, AddCommentActivity.class);
                            // The whole order goes in as an extra, which compiles only because
                            // DOrder is Serializable or Parcelable.
                            addCommentIntent.putExtra("dorder", dOrder);
                            // Started from the fragment's activity with request code 1, so the
                            // result is delivered to that activity's onActivityResult, not to this
                            // adapter.
                            baseOrderFragment.getActivity().startActivityForResult(addCommentIntent, 1);
                            break;
                    }
                }
            });
            holder.btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same label table as the left button; which actions appear on which side is
                    // decided only by the status switch below.
                    switch (holder.btn_right.getText().toString()) {
                        case "立即付款":
                            Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                            intent.putExtra("orderCode",dOrder.getOrderCode());
                            mContext.startActivity(intent);
                            break;

                        case "预约续课":
                            showDialogToClass(dOrder.getOrderId()+"",dOrder.getTeachMode());
                            break;

                        case "评价详情":
                            Intent commentDetailIntent = new Intent(mContext, CommentDetailActivity.class);
                            commentDetailIntent.putExtra("orderId",dOrder.getOrderId());
                            mContext.startActivity(commentDetailIntent);
                            break;

                        case "联系老师":
                            showPhoneDialog(dOrder.getMobile());
                            break;

                        case "验收评价":
                            Intent addCommentIntent = new Intent(mContext, AddCommentActivity.class);
                            addCommentIntent.putExtra("dorder", dOrder);
                            baseOrderFragment.getActivity().startActivityForResult(addCommentIntent, 1);
                            break;
                    }
                }
            });
            //处理订单编号
            holder.orderCode.setText("订单编号：" + dOrder.getOrderCode());
            //处理显示状态
            switch (dOrder.getStatus()) {
                // Status 1 shows only the right button as a pay action, on the green background
                // with white text; the left button is INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                case 1:
                    holder.status.setText("待付款");
                    holder.btn_right.setBackgroundResource(R.drawable.btn_gre);
                    holder.btn_right.setText("立即付款");
                    holder.btn_right.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setVisibility(View.INVISIBLE);
                    // The separator and button bar are shown explicitly in each button case
                    // because a recycled row may come from a status 14 or 15 order, which hides
                    // them.
                    holder.vv_line.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    break;

                // Statuses 3 and 4 differ only in their status text: both put "联系老师" on the right,
                // which opens the phone dialog with the order's mobile number.
                case 3:
                    holder.status.setText("待上课");
                    holder.btn_right.setBackgroundResource(R.drawable.btn_gra);
                    holder.btn_right.setText("联系老师");
                    holder.btn_right.setTextColor(mContext.getResources().getColor(R.color.colorgren));
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setVisibility(View.INVISIBLE);
                    holder.vv_line.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.status.setText("上课中");
                    holder.btn_right.setBackgroundResource(R.drawable.btn_gra);
                    holder.btn_right.setText("联系老师");
                    holder.btn_right.setTextColor(mContext.getResources().getColor(R.color.colorgren));
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setVisibility(View.INVISIBLE);
                    holder.vv_line.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    break;
                // Status 5 uses both buttons: right "验收评价" opens AddCommentActivity for a result,
                // and left "预约续课" opens the continue-lesson dialog.
                case 5:
                    holder.status.setText("待验收");
                    holder.btn_right.setBackgroundResource(R.drawable.btn_gre);
                    holder.btn_right.setText("验收评价");
                    holder.btn_left.setText("预约续课");
                    holder.btn_right.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setVisibility(View.VISIBLE);
                    holder.vv_line.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    break;

                // Status 7 moves the continue action to the right button and puts the
                // review-detail action on the left.
                case 7:
                    holder.status.setText("已结束");
                    holder.btn_right.setBackgroundResource(R.drawable.btn_gre);
                    holder.btn_left.setText("评价详情");
                    holder.btn_right.setText("预约续课");
                    holder.btn_right.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.btn_right.setVisibility(View.VISIBLE);
                    holder.btn_left.setVisibility(View.VISIBLE);
                    holder.vv_line.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    break;
                // Statuses 14 and 15 hide the separator and the whole button bar, so the button
                // texts are left as they were; they can't be clicked while the bar is GONE.
                case 14:
                    holder.status.setText("已结束");
                    holder.vv_line.setVisibility(View.GONE);
                    holder.rl_btn.setVisibility(View.GONE);
                    break;

                // A status with no case in this switch sets neither the status text nor the
                // buttons.
                case 15:
                    holder.status.setText("已结束");
                    holder.vv_line.setVisibility(View.GONE);
                    holder.rl_btn.setVisibility(View.GONE);
                    break;

            }
            //处理显示数据
            ImageLoader.getInstance().displayImage(
                    RequestConstant.getImgUrl(dOrder.getHeadPortrait()), holder.headportrait, ImageLoaderOptionUtil.getDefaultOption());
            holder.name.setText(dOrder.getName());
            // Teaching mode "1" and "2" choose between two badge drawables; other values set no
            // image here.
            if (dOrder.getTeachMode().equals("1")) {
                holder.iv_teachmode.setImageResource(R.drawable.qu);
            } else if (dOrder.getTeachMode().equals("2")) {
                holder.iv_teachmode.setImageResource(R.drawable.kao);
            }
            // Same scheme for the teaching-type badge, keyed on "1" and "2".
            if (dOrder.getTeachType().equals("1")) {
                holder.iv_teachtype.setImageResource(R.drawable.lab_stu);
            } else if (dOrder.getTeachType().equals("2")) {
                holder.iv_teachtype.setImageResource(R.drawable.lab_tea);
            }

            holder.classTime.setText(dOrder.getClassTime());
            holder.classHour.setText(dOrder.getClassHour() + "课时");
            // Scope and address are joined with no separator.
            holder.classAddress.setText(dOrder.getTeachScope() + dOrder.getClassAddress());
            //如果是待付款---那么显示的就是订单应付款amount
            if (dOrder.getStatus() == 1) {
                // For an unpaid order (status 1) the amount due is shown and the original-price
                // view is hidden; for example, amount 200 shows "￥200" alone.
                holder.payMount.setText("￥" + dOrder.getAmount());
                holder.orderMount.setVisibility(View.GONE);
            } else {
                //否则显示实际的支付金额
                holder.payMount.setText("￥" + dOrder.getPaymentAmount());
                //比较 如果 支付金额和应付款相等那么就不显示原订单价格
                if (dOrder.getAmount().equals(dOrder.getPaymentAmount())) {
                    holder.orderMount.setVisibility(View.GONE);
                } else {
                    //否则显示
                    holder.orderMount.setVisibility(View.VISIBLE);
                    // When the paid amount differs from the order amount, for example 180 paid
                    // against 200, the row shows "￥180" with a struck-through "￥200". The strike
                    // flag is OR'd into the paint and stays set on a recycled row, but orderMount
                    // is visible only in this branch, where the flag is set anyway.
                    holder.orderMount.setText("￥" + dOrder.getAmount());
                    //设置删除线
                    holder.orderMount.getPaint().setFlags(holder.orderMount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }

        return convertView;
    }

    /**
     * Shows a confirm/cancel dialog on the fragment's activity with the number in its message;
     * confirming hands the number to CustomServiceUtil.callService, and cancelling does nothing
     * further.
     */
    public void showPhoneDialog(final String phoneNumber) {
        VVDialogUtil.showCancelAlertDialog(baseOrderFragment.getActivity(), "老师电话", "拨打老师电话: " + phoneNumber, "确定", "取消", new CancelAlertFragmentDialog.DialogListener() {
            @Override
            public void onSure() {
                CustomServiceUtil.callService(baseOrderFragment.getActivity(), phoneNumber);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Builds the dialog from the adapter's context, which must be an activity context for the
     * dialog to show. "继续续课" starts GoOnClassActivity with the order id and teaching mode, and "否"
     * only dismisses. Because the dialog is not cancelable, back and outside touches don't close
     * it, so one of the two buttons must be pressed.
     */
    private void showDialogToClass(final String orderId, final String teachMode){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("续课前请与老师商量课程安排");
        builder.setPositiveButton("继续续课", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, GoOnClassActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("teachMode", teachMode);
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
     * Holds the row's child views, each looked up once in the constructor.
     */
    static class ViewHolder {
        ImageView iv_teachtype, iv_teachmode;
        CircleImageView headportrait;
        TextView orderCode, status, name, classTime, classAddress, classHour, payMount, orderMount;
        Button btn_left, btn_right;
        RelativeLayout rl_btn;
        View vv_line, bg;

        public ViewHolder(View convertView) {
            orderCode = (TextView) convertView.findViewById(R.id.tv_ordercode);
            status = (TextView) convertView.findViewById(R.id.tv_orderstatus);
            headportrait = (CircleImageView) convertView.findViewById(R.id.iv_headportrait);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_teachtype = (ImageView) convertView.findViewById(R.id.iv_teachtype);
            iv_teachmode = (ImageView) convertView.findViewById(R.id.iv_teachmode);
            btn_right = (Button) convertView.findViewById(R.id.btn_right);
            btn_left = (Button) convertView.findViewById(R.id.btn_left);
            payMount = (TextView) convertView.findViewById(R.id.tv_paymount);
            classHour = (TextView) convertView.findViewById(R.id.tv_classhour);
            classTime = (TextView) convertView.findViewById(R.id.tv_classtime);
            classAddress = (TextView) convertView.findViewById(R.id.tv_classadress);
            orderMount = (TextView) convertView.findViewById(R.id.tv_ordermount);
            bg = convertView.findViewById(R.id.vv_bg);
            vv_line = convertView.findViewById(R.id.vv_line);
            rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);


        }

        /**
         * Returns the holder cached in the view's tag, creating and tagging one on first use, so
         * findViewById runs once per inflated row; this relies on the row's tag holding nothing
         * else.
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
