/*
 * Shows one coupon passed in as a serializable extra and offers to gift it or go use it. initValue
 * picks the icon, colours, status text and visible buttons from the coupon's use status and type.
 * It then fills the name, date range, amount and HTML-rendered rule. Gifting opens
 * GiftCouponActivity with request code 1; on RESULT_OK the scrolling detail is swapped for a gift
 * summary panel that repeats the icon, name, dates and amount and names the receiving phone
 * number. The use button opens HomeActivity with isTeach set.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.model.Coupon;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

@VLayoutTag(R.layout.activity_coupondetail)
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener{

    @VViewTag(R.id.iv_couponimg)
    private ImageView couponImg;
    @VViewTag(R.id.tv_couponname)
    private TextView couponName;
    @VViewTag(R.id.tv_coupontime)
    private TextView couponTime;
    @VViewTag(R.id.tv_couponamount)
    private TextView couponAmount;
    @VViewTag(R.id.tv_couponrule)
    private TextView couponRule;
    @VViewTag(R.id.tv_couponstatus)
    private TextView couponStatus;
    @VViewTag(R.id.btn_coupongift)
    private Button couponGift;
    @VViewTag(R.id.btn_couponuse)
    private Button couponUse;

    @VViewTag(R.id.tv_couponamount_title)
    private TextView couponAmountTitle;
    /**
     * ll_btn is the row holding the gift and use buttons, and vv_btn is hidden together with it in
     * every branch that hides the row.
     */
    @VViewTag(R.id.ll_btn)
    private LinearLayout ll_btn;
    @VViewTag(R.id.vv_btn)
    private View vv_btn;

    /**
     * scr_detail holds the normal detail. rl_gift and the fields below it form the panel that
     * replaces it after a successful gift.
     */
    @VViewTag(R.id.scr_detail)
    private ScrollView scr_detail;
    @VViewTag(R.id.rl_gift)
    private RelativeLayout rl_gift;
    @VViewTag(R.id.iv_couponimg_gift)
    private ImageView couponImgGift;
    @VViewTag(R.id.tv_couponname_gift)
    private TextView couponNameGift;
    @VViewTag(R.id.tv_coupontime_gift)
    private TextView couponTimeGift;
    @VViewTag(R.id.tv_couponamount_gift)
    private TextView couponAmountGift;
    @VViewTag(R.id.tv_gift)
    private TextView tv_gift;

    private Coupon mCoupon;

    @Override
    public void onLoadView() {
        setmTitleView("优惠券详情");
        // May be null; initValue then leaves every view as the layout defines it.
        mCoupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();
        initValue();
    }

    private void initValue() {
        if (mCoupon != null){
            // Statuses 1 and 3 use the plain icons and active colours. Statuses 2 and 4 use the _g
            // icons and hint-coloured text, and they hide the button row. Any other status skips
            // straight to the common fields. Only coupon types 1 and 2 set an icon, so other types
            // keep the layout's image.
            switch (mCoupon.getUseStatus()){
                case 1:
                    if (mCoupon.getCouponType() == 1){
                        couponImg.setImageResource(R.drawable.icon_ke);
                    }else if (mCoupon.getCouponType() == 2){
                        couponImg.setImageResource(R.drawable.icon_yue);
                    }
                    // Status 1 keeps the use button but drops the gift button when gifting is not
                    // allowed.
                    if (!mCoupon.isAllowGift()){
                        couponGift.setVisibility(View.GONE);
                    }
                    couponStatus.setTextColor(getResources().getColor(R.color.colorgren));
                    couponAmount.setTextColor(getResources().getColor(R.color.menoy2));
                    couponStatus.setText("未使用");
                    break;
                case 2:
                    if (mCoupon.getCouponType() == 1){
                        couponImg.setImageResource(R.drawable.icon_ke_g);
                    }else if (mCoupon.getCouponType() == 2){
                        couponImg.setImageResource(R.drawable.icon_yue_g);
                    }
                    ll_btn.setVisibility(View.GONE);
                    vv_btn.setVisibility(View.GONE);
                    couponStatus.setTextColor(getResources().getColor(R.color.hint_text));
                    couponAmountTitle.setTextColor(getResources().getColor(R.color.hint_text));
                    couponAmount.setTextColor(getResources().getColor(R.color.hint_text));

                    couponStatus.setText("已使用");
                    break;
                case 3:
                    if (mCoupon.getCouponType() == 1){
                        couponImg.setImageResource(R.drawable.icon_ke);
                    }else if (mCoupon.getCouponType() == 2){
                        couponImg.setImageResource(R.drawable.icon_yue);
                    }
                    // Status 3 never shows the use button: without gifting the whole row goes, and
                    // with gifting only the use button is hidden.
                    if (!mCoupon.isAllowGift()){
                        ll_btn.setVisibility(View.GONE);
                        vv_btn.setVisibility(View.GONE);
                    }else{
                        couponUse.setVisibility(View.GONE);
                    }
                    couponStatus.setTextColor(getResources().getColor(R.color.colorgren));
                    couponAmount.setTextColor(getResources().getColor(R.color.menoy2));
                    couponStatus.setText("未到使用时间");
                    break;
                case 4:
                    if (mCoupon.getCouponType() == 1){
                        couponImg.setImageResource(R.drawable.icon_ke_g);
                    }else if (mCoupon.getCouponType() == 2){
                        couponImg.setImageResource(R.drawable.icon_yue_g);
                    }
                    ll_btn.setVisibility(View.GONE);
                    vv_btn.setVisibility(View.GONE);
                    couponStatus.setTextColor(getResources().getColor(R.color.hint_text));
                    couponAmountTitle.setTextColor(getResources().getColor(R.color.hint_text));
                    couponAmount.setTextColor(getResources().getColor(R.color.hint_text));

                    couponStatus.setText("已过期");
                    break;
            }

            couponName.setText(mCoupon.getCouponName());
            couponTime.setText(mCoupon.getStartDate() + "~" + mCoupon.getEndDate());
            // The amount is shown as the raw string from the coupon, with no number formatting.
            couponAmount.setText(mCoupon.getCouponAmount());
            // The describe field is treated as HTML, so its markup is rendered as styled text in
            // the rule view.
            Spanned rule = Html.fromHtml(mCoupon.getDescribe());
            couponRule.setText(rule);
        }
    }

    private void initView() {
        couponGift.setOnClickListener(this);
        couponUse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_coupongift:
                Intent intent = new Intent(this,GiftCouponActivity.class);
                // The coupon's userCouponId identifies it to the gift screen, which answers
                // through onActivityResult with request code 1.
                intent.putExtra("userCouponId",mCoupon.getUserCouponId());
                LogUtil.d("userCouponId",mCoupon.getUserCouponId());
                startActivityForResult(intent,1);
                break;
            case R.id.btn_couponuse:
                // No request is sent here; the button only opens HomeActivity with isTeach set to
                // true.
                Intent intentHome = new Intent(this, HomeActivity.class);
                intentHome.putExtra("isTeach",true);
                startActivity(intentHome);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // Only a RESULT_OK reply changes the screen; the gift screen returns the
                // recipient's phone under the key phone.
                if (resultCode == RESULT_OK){
                    String phone = data.getStringExtra("phone");
                    // The detail view is hidden and the gift panel shown before the null check, so
                    // with a null coupon the panel appears with its fields unfilled.
                    scr_detail.setVisibility(View.GONE);
                    rl_gift.setVisibility(View.VISIBLE);
                    if (mCoupon != null){
                        // Repeats the icon choice from initValue: statuses 1 and 3 give the plain
                        // icons and 2 and 4 the _g icons, for coupon types 1 and 2 only.
                        switch (mCoupon.getUseStatus()){
                            case 1:
                                if (mCoupon.getCouponType() == 1){
                                    couponImgGift.setImageResource(R.drawable.icon_ke);
                                }else if (mCoupon.getCouponType() == 2){
                                    couponImgGift.setImageResource(R.drawable.icon_yue);
                                }
                                break;
                            case 2:
                                if (mCoupon.getCouponType() == 1){
                                    couponImgGift.setImageResource(R.drawable.icon_ke_g);
                                }else if (mCoupon.getCouponType() == 2){
                                    couponImgGift.setImageResource(R.drawable.icon_yue_g);
                                }
                                break;
                            case 3:
                                if (mCoupon.getCouponType() == 1){
                                    couponImgGift.setImageResource(R.drawable.icon_ke);
                                }else if (mCoupon.getCouponType() == 2){
                                    couponImgGift.setImageResource(R.drawable.icon_yue);
                                }
                                break;
                            case 4:
                                if (mCoupon.getCouponType() == 1){
                                    couponImgGift.setImageResource(R.drawable.icon_ke_g);
                                }else if (mCoupon.getCouponType() == 2){
                                    couponImgGift.setImageResource(R.drawable.icon_yue_g);
                                }
                                break;
                        }
                        couponNameGift.setText(mCoupon.getCouponName());
                        couponTimeGift.setText(mCoupon.getStartDate() + "~" + mCoupon.getEndDate());
                        couponAmountGift.setText(mCoupon.getCouponAmount());

                        // The button row is hidden after a gift, and the message text embeds the
                        // phone value returned by the gift screen.
                        ll_btn.setVisibility(View.GONE);
                        vv_btn.setVisibility(View.GONE);
                        tv_gift.setText("优惠券已经成功送到您好友"+phone+"的账户，敬请他登录APP享用！");
                    }
                }
                break;
        }
    }
}
