/*
 * Shows one campaign handed over by the caller as a full-width image, with a button whose target
 * depends on the campaign's page code. The image view is sized to the screen width, with a height
 * of 1.3 times that width, before the image loads into it. Code "1" opens registration. Code "2"
 * opens recharge, or shows a login prompt if no user is logged in. Code "3" opens the home screen
 * with isTeach set. Any other code does nothing.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.model.Campaign;
import nearby.ddzuqin.com.nearby_c.model.User;

@VLayoutTag(R.layout.activity_campaigndetail)
public class CampaignDetailActivity extends BaseActivity {

    @VViewTag(R.id.iv_campaign)
    private ImageView campaign;

    @VViewTag(R.id.btn_enter)
    private Button enter;

    private Campaign mCampaign;

    @Override
    public void onLoadView() {
        setmTitleView("优惠详情");
        // The campaign must arrive under the "campaign" extra, as CampaignsActivity supplies it.
        // Without it, mCampaign is null and the lines below that call its getters throw.
        mCampaign = (Campaign) getIntent().getSerializableExtra("campaign");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = campaign.getLayoutParams();
        params.width = dm.widthPixels;
        // For example, on a 1080 px wide screen the image area becomes 1080 x 1404 px.
        params.height = (int) (dm.widthPixels * 1.3);
        campaign.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(mCampaign.getDetailImg(), campaign, ImageLoaderOptionUtil.getDefaultOption());

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switch on a String. A null page code throws NullPointerException, and an unknown
                // code matches no case, so the click does nothing.
                switch (mCampaign.getToPageCode()){
                    case "1" :
                        Intent registerIntent = new Intent(CampaignDetailActivity.this,RegisterActivity.class);
                        // The value "campaign" tells RegisterActivity it was opened from a
                        // campaign; the recharge case below does the same.
                        registerIntent.putExtra("register", "campaign");
                        startActivity(registerIntent);
                        break;
                    case "2" :
                        // Recharge needs a logged-in user. Otherwise the login prompt is shown and
                        // no navigation happens.
                        if (!User.shareInstance().hasLogin()){
                            showdialog();
                            return;
                        }
                        Intent rechargeIntent = new Intent(CampaignDetailActivity.this,RechargeActivity.class);
                        rechargeIntent.putExtra("recharge", "campaign");
                        startActivity(rechargeIntent);
                        break;
                    case "3" :
                        Intent homeIntent = new Intent(CampaignDetailActivity.this,HomeActivity.class);
                        homeIntent.putExtra("isTeach", true);
                        startActivity(homeIntent);
                        break;
                }


            }
        });


    }

    /**
     * Modal login prompt. setCancelable(false) stops Back or an outside tap from closing it, so
     * the user must press OK, which opens LoginActivity, or Cancel.
     */
    protected void showdialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle("提示");
        builder.setMessage("请先登录");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(CampaignDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }
}
