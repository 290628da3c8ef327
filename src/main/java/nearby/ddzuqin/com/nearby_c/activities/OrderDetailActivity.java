/*
 * Shows one order's details from the server and offers the actions its status allows. The order id
 * comes from the launching intent, and every onStart requests the order status again. onSuccess
 * parses the JSON reply into mDorderDeatil. initView then binds the fields and sets the labels and
 * visibility of the pay and exit buttons, and initValue builds the status timeline. The click
 * handlers read the button labels that initView set, so those labels are the state shared between
 * binding and clicking. Confirming payment sends a second request, and when it succeeds the app
 * returns to the order list on its second tab.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.DorderDeatil;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * The activity is passed as the response handler for both requests it sends, so onSuccess tells
 * the replies apart by the request tag.
 */
@VLayoutTag(R.layout.activity_orderdetail)
public class OrderDetailActivity extends BaseActivity implements RequestManager.ResponseHandler {
    @VViewTag(R.id.tv_orderstatus)
    private TextView currentStatus;
    @VViewTag(R.id.tv_exit)
    private TextView exit;
    @VViewTag(R.id.btn_pay)
    private Button pay;
    @VViewTag(R.id.tv_ordercode)
    private TextView orderCode;
    @VViewTag(R.id.iv_headportrait)
    private CircleImageView headportrait;
    @VViewTag(R.id.tv_name)
    private TextView name;
    @VViewTag(R.id.tv_teachmode)
    private TextView teachMode;
    @VViewTag(R.id.tv_teachtype)
    private TextView teachType;
    @VViewTag(R.id.tv_nub)
    private TextView phoneNumber;
    @VViewTag(R.id.tv_classtime)
    private TextView classTime;
    @VViewTag(R.id.tv_classadress)
    private TextView classAddress;
    @VViewTag(R.id.tv_ordermount)
    private TextView orderMount;
    @VViewTag(R.id.ll_contian)
    private LinearLayout contian;

    /**
     * Hidden together with phoneNumber only for an unpaid order (status 1). Every other handled
     * status shows both.
     */
    @VViewTag(R.id.tv_nub_title)
    private TextView phoneNumberTitle;
    /**
     * Read from the intent extra "orderId", which defaults to 0 if absent. It is sent with both
     * the status request and the confirm-payment request.
     */
    private int mOrderId;
    /**
     * Stays null until the first status reply parses, and is replaced by each later reply.
     */
    private DorderDeatil mDorderDeatil;

    @Override
    public void onLoadView() {
        setmTitleView("订单详情");
        mOrderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onLoadView reloads the order each time the screen becomes
        // visible again, for example after returning from the payment or refund screens, so the
        // status and buttons match the server.
        initData();
    }

    private void initData() {
        RequestFactory.getOrderStatus(this, mOrderId, this);
    }

    private void initValue() {
        // An empty list skips the whole rebuild, so rows from an earlier reply stay on screen.
        if (mDorderDeatil.getList().size() > 0) {
            // Clears rows added by earlier replies; without it each onStart fetch would append a
            // second copy of the timeline.
            contian.removeAllViewsInLayout();
            for (int i = 0; i < mDorderDeatil.getList().size(); i++) {
                View inflate = View.inflate(this, R.layout.item_status, null);
                TextView status = (TextView) inflate.findViewById(R.id.tv_status);
                TextView time = (TextView) inflate.findViewById(R.id.tv_time);
                ImageView iv_status = (ImageView) inflate.findViewById(R.id.iv_status);
                ImageView iv_line = (ImageView) inflate.findViewById(R.id.iv_line);
                // Only the first entry of the list gets the green icon, green text and the larger
                // text sizes.
                if (i == 0) {
                    iv_status.setImageResource(R.drawable.condition_green);
                    status.setTextColor(getResources().getColor(R.color.colorgren));
                    // In pixels, so the value from getDimensionPixelSize is applied without being
                    // scaled again.
                    status.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.bigsize));
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.timebigsize));
                }
                //注意height设置
                if (i == mDorderDeatil.getList().size() - 1) {
                    ViewGroup.LayoutParams layoutParams = iv_line.getLayoutParams();
                    if (i == 0) {
                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.iv_othersize);
                    } else {
                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.iv_smallsize);
                    }
                    iv_line.setLayoutParams(layoutParams);
                }

                setStatus(i, status);
                time.setText(mDorderDeatil.getList().get(i).getTime());

                contian.addView(inflate);

            }
        }
    }

    /**
     * 设置状态显示
     */

    private void setStatus(int i, TextView status) {
        // Maps the entry's numeric status to the same labels initView uses for the order header.
        // Codes 8 and 13 share the refund-in-progress label, and any other code leaves the text
        // from item_status unchanged.
        switch (mDorderDeatil.getList().get(i).getStatus()) {
            case 1:
                status.setText("待付款");
                break;
            case 3:
                status.setText("待上课");
                break;
            case 4:
                status.setText("上课中");
                break;
            case 5:
                status.setText("待验收");
                break;
            case 7:
                status.setText("已完成");
                break;
            case 13:
                status.setText("退款中");
                break;
            case 14:
                status.setText("已关闭");
                break;
            case 8:
                status.setText("退款中");
                break;
            default:
                break;
        }
    }

    private void initView() {
        if (mDorderDeatil != null) {
            //查看老师简介
            headportrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderDetailActivity.this, TeacherIntroductionActivity.class);
                    intent.putExtra("teacherId", mDorderDeatil.getTeacherId());
                    intent.putExtra("orderCode", mDorderDeatil.getOrderCode());
                    intent.putExtra("isheadportrait", true);
                    startActivity(intent);
                }
            });
            //付款、续课
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen by the label initView gave the button: status 1 sets
                    // "付款" and opens ConfirmOrderActivity, status 5 sets "确认付款" and asks for
                    // confirmation, and status 7 sets "续课" and offers a renewal.
                    if ("付款".equals(pay.getText().toString())) {
                        Intent intent = new Intent(OrderDetailActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("orderCode", mDorderDeatil.getOrderCode());
                        startActivity(intent);
                    } else if ("确认付款".equals(pay.getText().toString())) {
                        showDialog("确认付款", mOrderId);
                    } else if ("续课".equals(pay.getText().toString())) {
                        // The order id is passed as a String here, while the intent extra read in
                        // onLoadView was an int.
                        showDialogToClass(mOrderId+"", mDorderDeatil.getTeachMode());
                    }

                }
            });
            //申请退款，退款详情
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "申请退款" is set when the order is refundable, and "退款详情" is set for statuses 8
                    // and 13.
                    if ("申请退款".equals(exit.getText().toString())) {
                        Intent intent = new Intent(OrderDetailActivity.this, RequestRefundActivity.class);
                        intent.putExtra("orderCode", mDorderDeatil.getOrderCode());
                        intent.putExtra("orderMount", mDorderDeatil.getAmount());
                        startActivity(intent);
                    } else if ("退款详情".equals(exit.getText().toString())) {
                        Intent intent = new Intent(OrderDetailActivity.this, RefundDetailActivity.class);
                        intent.putExtra("orderCode", mDorderDeatil.getOrderCode());
                        startActivity(intent);
                    }

                }
            });


            //设置view显示
            orderCode.setText("订单编号：" + mDorderDeatil.getOrderCode());

            // Each case sets the header text plus the label and visibility of pay and exit.
            // INVISIBLE keeps a button's space in the layout, while GONE collapses the phone rows.
            // A status not listed here leaves these views as the layout or the previous reply left
            // them.
            switch (mDorderDeatil.getStatus()) {
                case 1:
                    currentStatus.setText("待付款");
                    pay.setText("付款");
                    pay.setVisibility(View.VISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.GONE);
                    phoneNumber.setVisibility(View.GONE);
                    break;
                case 3:
                    currentStatus.setText("待上课");
                    pay.setVisibility(View.INVISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    currentStatus.setText("上课中");
                    pay.setVisibility(View.INVISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    currentStatus.setText("待验收");
                    pay.setText("确认付款");
                    pay.setVisibility(View.VISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    currentStatus.setText("已完成");
                    pay.setText("续课");
                    pay.setVisibility(View.VISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    currentStatus.setText("退款中");
                    pay.setVisibility(View.INVISIBLE);
                    exit.setText("退款详情");
                    exit.setVisibility(View.VISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    currentStatus.setText("退款中");
                    pay.setVisibility(View.INVISIBLE);
                    exit.setText("退款详情");
                    exit.setVisibility(View.VISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    currentStatus.setText("已关闭");
                    pay.setVisibility(View.INVISIBLE);
                    exit.setVisibility(View.INVISIBLE);
                    phoneNumberTitle.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    break;
            }
            // Runs after the switch, so for any status a refundable order overrides exit. For
            // example, status 8 with isRefund true shows "申请退款" instead of "退款详情".
            if (mDorderDeatil.isRefund()) {
                exit.setText("申请退款");
                exit.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mDorderDeatil.getHeadPortrait()), headportrait, ImageLoaderOptionUtil.getDefaultOption());
            name.setText(mDorderDeatil.getName());
            // Teach mode "1" and "2" get labels. Any other value leaves the text as the layout set
            // it, and the same holds for teach type below.
            if (mDorderDeatil.getTeachMode().equals("1")) {
                teachMode.setText("兴趣培养");
            } else if (mDorderDeatil.getTeachMode().equals("2")) {
                teachMode.setText("考级培训");
            }
            if (mDorderDeatil.getTeachType().equals("1")) {
                teachType.setText("学生上门");
            } else if (mDorderDeatil.getTeachType().equals("2")) {
                teachType.setText("老师上门");
            }
            phoneNumber.setText(mDorderDeatil.getMobile());
            classTime.setText(mDorderDeatil.getClassAntum());
            // The scope and the address are joined with no separator.
            classAddress.setText(mDorderDeatil.getTeachScope() + mDorderDeatil.getClassAddress());
            // The amount is shown with a yuan sign prefix.
            orderMount.setText("￥" + mDorderDeatil.getAmount());
        }

    }


    /**
     * A positive button is added only when the title is "确认付款". Any other title produces a dialog
     * with only the "否" button. The positive button sends confirmPay, whose reply is handled in
     * the CONFIRMPAY branch of onSuccess.
     */
    private void showDialog(String title, final int orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if ("确认付款".equals(title)) {
            builder.setTitle("提示");
            builder.setMessage("是否确认付款");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RequestFactory.confirmPay(OrderDetailActivity.this, orderId, OrderDetailActivity.this);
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
        // Non-cancelable, so the back key or a touch outside cannot dismiss it; one of the buttons
        // must be pressed.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reminds the user to arrange the schedule with the teacher first. The positive button opens
     * GoOnClassActivity with the order id as a String and the teach mode.
     */
    private void showDialogToClass(final String orderId, final String teachMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("续课前请与老师商量课程安排");
        builder.setPositiveButton("继续续课", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(OrderDetailActivity.this, GoOnClassActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("teachMode", teachMode);
                startActivity(intent);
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
     * This is the request callback. It shares only its name with the lifecycle onStart above, has
     * a different parameter list, and does nothing.
     */
    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // Both requests sent by this activity report here, told apart by the tag of their
        // identify.
        switch (identify.getTag()) {
            case GETORDERSTATUS:
                LogUtil.d("orderdetail", result.result.toString());
                // The reply body is a JSON string. If parsing gives null, the views keep their
                // previous content.
                mDorderDeatil = JSON.parseObject((String) result.result, DorderDeatil.class);
                if (mDorderDeatil != null) {
                    initView();
                    initValue();
                }
                break;
            case CONFIRMPAY:
                ToastUtil.showMessage(this, "确认付款成功");
                // The activity is launched with CLEAR_TOP, and currentItem 1 selects the second
                // tab of the order list.
                Intent intent = new Intent(this, OrderManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("currentItem", 1);
                startActivity(intent);
                break;
        }


    }

    /**
     * Failures of either request show nothing here, so the screen keeps its last content.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
}
