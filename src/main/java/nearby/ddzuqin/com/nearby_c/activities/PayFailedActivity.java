/*
 * Shows a payment-failed screen whose confirm button returns to the order list and closes this
 * screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

@VLayoutTag(R.layout.activity_payfailed)
public class PayFailedActivity extends BaseActivity {
    @VViewTag(R.id.btn_confirm)
    private Button confirm;

    @Override
    public void onLoadView() {
        setmTitleView("支付失败");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP clears the activities above an existing OrderManagerActivity. No
                // currentItem extra is passed, so it shows the first page (index 0).
                Intent intent = new Intent(PayFailedActivity.this, OrderManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }
}
