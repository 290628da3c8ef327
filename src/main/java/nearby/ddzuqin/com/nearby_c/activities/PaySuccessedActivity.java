/*
 * Shows the payment-success screen: onLoadView reads the paid amount and order code from the
 * launching Intent, formats the amount to two decimals and fills both labels, and the confirm
 * button then returns to the order list.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

@VLayoutTag(R.layout.activity_paysuccessed)
public class PaySuccessedActivity extends BaseActivity
{
    @VViewTag(R.id.btn_confirm)
    private TextView confirm;
    @VViewTag(R.id.tv_ordercode)
    private TextView tv_orderCode;
    @VViewTag(R.id.tv_ordermount)
    private TextView tv_orderMount;
    private double orderMount;
    private String orderCode;
    @Override
    public void onLoadView()
    {
        this.setmTitleView("支付成功");
        // Defaults to 0 when the extra is absent, so the label then reads 0.00.
        orderMount=getIntent().getDoubleExtra("orderMount",0);
        orderCode=getIntent().getStringExtra("orderCode");
         tv_orderCode.setText("附近学单号："+orderCode);
        // The pattern keeps at least one integer digit and exactly two decimals, e.g. 12.5 becomes
        // 12.50 and 0.5 becomes 0.50.
        DecimalFormat df=new DecimalFormat("#0.00");
         tv_orderMount.setText("余额支付："+df.format(orderMount)+"元");
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PaySuccessedActivity.this, OrderManagerActivity.class);
                // CLEAR_TOP removes activities above an existing OrderManagerActivity in the task
                // instead of stacking a new copy, and finish() closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
