/*
 * Shows a teacher's profile page. onLoadView reads the launch extras. Each onStart then wires the
 * listeners and requests the teacher's details: findTeacherById when an order code was passed,
 * getTeacherInfo otherwise. onSuccess parses the JSON into mTeacher and calls initValue, which
 * fills the photo strip, star row, prices, addresses and badge colours. The "from" extra decides
 * the bottom button's text and what it does: confirm and pay, cancel the booking (with a fee
 * prompt when already paid), or open the demand form. Scrolling tints the title bar once the price
 * area is reached, and a "finish" notification closes the page.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.MyGridViewAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.app.views.MyScrollView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.CancelAlertFragmentDialog;
import nearby.ddzuqin.com.nearby_c.util.CustomServiceUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;
import nearby.ddzuqin.com.nearby_c.util.VVDialogUtil;

/**
 * 老师介绍
 */
@VLayoutTag(R.layout.activity_newteacherintroduction)
@VNotificationTag({"pay"})
public class TeacherIntroductionActivity extends BaseActivity implements View.OnClickListener,
        RequestManager.ResponseHandler, IVNotificationDelegate, MyScrollView.OnScrollListener {


    // Tapping it finishes the activity, as handled in onClick.
    @VViewTag(R.id.back)
    private LinearLayout back;


    //sub1,sub2,sub3,map(地图)
    private String from;

    //是否在下单
    private boolean isOrder;

    //派单编号
    private String dispatchToTeacherId;

    //老师ID
    private String teacherId;

    //订单ID
    private String orderCode;

    //上课方式
    private String teachMode;

    //支付状态
    private int paymentStatus;

    //取消订单费用
    private String cancelFee;


    // Filled with the teacher's name by initValue.
    @VViewTag(R.id.tv_title)
    private TextView title;

    @VViewTag(R.id.tv_signflag)
    private TextView signFlag;
    @VViewTag(R.id.tv_phone)
    private TextView phone;
    @VViewTag(R.id.tv_ordercount)
    private TextView orderCount;
    @VViewTag(R.id.tv_imgcount)
    private TextView imgCount;
    @VViewTag(R.id.iv_gender)
    private ImageView gender;
    @VViewTag(R.id.tv_points)
    private TextView point;
    @VViewTag(R.id.tv_brifintr)
    private TextView brifintr;
    @VViewTag(R.id.tv_pricespace)
    private TextView priceSpace;
    @VViewTag(R.id.tv_stuprice)
    private TextView stuPrice;
    @VViewTag(R.id.tv_teach_tryprice)
    private TextView teach_tryPrice;
    @VViewTag(R.id.tv_teachprice)
    private TextView teachPrice;
    @VViewTag(R.id.tv_stuaddress)
    private TextView stuAddress;
    @VViewTag(R.id.tv_teachaddress)
    private TextView teachAddress;
    @VViewTag(R.id.rl_certification)
    private RelativeLayout rl_certification;
    @VViewTag(R.id.tv_accreditation)
    private TextView accreditation;
    @VViewTag(R.id.tv_majorauth)
    private TextView majoauth;
    @VViewTag(R.id.tv_degreeauth)
    private TextView degreeauth;
    @VViewTag(R.id.tv_intrdouction)
    private TextView intrdouction;
    // initView sets its text and visibility from the "from" extra, and onClick picks the matching
    // action.
    @VViewTag(R.id.btn_confirmteacher)
    private Button confirmTeacher;
    // Reports every vertical scroll position to onScroll, which recolours the title bar.
    @VViewTag(R.id.scr)
    private MyScrollView scr;
    // Its top offset is recorded in onWindowFocusChanged for onScroll's threshold; tapping it
    // scrolls the page to the bottom.
    @VViewTag(R.id.rl_price)
    private RelativeLayout rl_price;
    // Emptied and refilled with exactly five star images each time initValue runs, so repeated
    // responses do not stack stars.
    @VViewTag(R.id.ll_stars)
    private LinearLayout ll_stars;
    @VViewTag(R.id.scrollView)
    private HorizontalScrollView mHorizontalScrollView;//底部图片滚轴
    @VViewTag(R.id.tv_teachmode)
    private TextView tv_teachMode;
    @VViewTag(R.id.iv_headportrait)
    private CircleImageView headportrait;
    @VViewTag(R.id.rl_head)
    private RelativeLayout rl_head;

    // Only consulted when "from" is null; any non-null "from" value takes precedence over it.
    private boolean isheadportrait;//是否是首页进来的，是的话隐藏底部按钮

    // Hidden when the teacher's teachType is neither "1,2" nor "1", i.e. the classroom-only
    // branch.
    @VViewTag(R.id.rl_stu)
    private RelativeLayout rl_stu;
    // Hidden only in the teachType "1" branch, where the teacher offers home visits only.
    @VViewTag(R.id.rl_teach)
    private RelativeLayout rl_teach;
    @VViewTag(R.id.tv_stu_tryprice)
    private TextView stu_tryPrice;

    //title
    @VViewTag(R.id.rl_title)
    private RelativeLayout rl_title;

    //标题
    @VViewTag(R.id.tv_teaa_title)
    private TextView tv_teaa_title;

    // Computed in initValue before setValue uses it as the grid column width. For example, a
    // 1080px screen with a 15px "left" margin and a 10px "bottm" gap gives (1080 - 30) / 4 - 10 =
    // 252.5, truncated to 252.
    private int LIEWIDTH;//图片宽度
    // Divides the usable screen width so that about four photos fit on screen, while the grid
    // itself keeps every photo in one row.
    private int NUM = 4;//每行个数
    // Filled once by getScreenDen during onLoadView; initValue reads widthPixels, so it must not
    // run before onLoadView.
    private DisplayMetrics dm;

    // Cleared and rebuilt on every details response; when the teacher has no images, a single "1"
    // entry is added so the grid is never empty.
    private ArrayList<String> urls = new ArrayList<String>();//图片链接


    // Set only by the FINDTEACHERBYID and GETTEACHERINFO responses; the certification and booking
    // intents pass whatever it holds at click time.
    private Teacher mTeacher;

    // Laid out by setValue as a single row whose column count equals the photo count.
    @VViewTag(R.id.gridview)
    private GridView mGridView;

    // Hidden together with ll_btn for "sub1" and for head-portrait entry, removing the bottom
    // action area.
    @VViewTag(R.id.vv_btn)
    private View vv_btn;
    @VViewTag(R.id.ll_btn)
    private LinearLayout ll_btn;

    // Stays 0 until the window first gains focus; onScroll never tints the title while it is 0.
    private int top;//价格区域的位置

    // Forwarded unchanged to DemandActivity when booking from the map.
    private LatLng mLatLng;//传过来的自己的位置

    // Reads every launch extra; absent strings become null, the booleans default to false and
    // paymentStatus defaults to 0.
    @Override
    public void onLoadView() {
        from = getIntent().getStringExtra("from");
        mLatLng = getIntent().getParcelableExtra("latLng");

        isOrder = getIntent().getBooleanExtra("isorder", false);
        dispatchToTeacherId = getIntent().getStringExtra("dispatchToTeacherId");
        isheadportrait = getIntent().getBooleanExtra("isheadportrait", false);//是不是头像跳转过来的

        teacherId = getIntent().getStringExtra("teacherId");
        orderCode = getIntent().getStringExtra("orderCode");

        teachMode = getIntent().getStringExtra("teachMode");
        paymentStatus = getIntent().getIntExtra("paymentStatus", 0);

        cancelFee = getIntent().getStringExtra("cancelFee");

        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);//设置水平滚动条不显示

        // Must run here, because initValue later divides dm.widthPixels to size the photos.
        getScreenDen();


    }

    // Runs every time the page becomes visible, so returning from login or ConfirmOrderActivity
    // re-applies the "from" layout and re-requests the teacher, refreshing all values.
    @Override
    protected void onStart() {
        super.onStart();
        initView();
        // A non-null orderCode selects the order-specific lookup; both requests report back to
        // this activity's onSuccess.
        if (orderCode != null) {
            RequestFactory.findTeacherById(this, teacherId, orderCode, this);//指定老师详情
        } else {
            RequestFactory.getTeacherInfo(this, teacherId, this);//获取老师信息
        }
    }

    //获取焦点后记录价格区域的位置
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read here rather than in onLoadView because layout has finished once focus arrives;
            // before that getTop would still return 0.
            top = rl_price.getTop();
        }
    }

    //填值
    private void setValue() {
        // Builds a fresh adapter on each call, so the grid always reflects the current urls list.
        MyGridViewAdapter adapter = new MyGridViewAdapter(this);
        adapter.setList(urls);
        mGridView.setAdapter(adapter);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();

        // Makes the grid as wide as all cells plus their gaps, e.g. 6 photos at 252px with 10px
        // gaps gives 6 × 262 = 1572px, wider than the screen, so the HorizontalScrollView scrolls.
        params.width = (int) (adapter.getCount() * (LIEWIDTH + getResources().getDimension(R.dimen.bottm)));
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(LIEWIDTH);
        // NO_STRETCH keeps each column at exactly LIEWIDTH, and setting numColumns to the item
        // count below forces everything into one row.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        int count = adapter.getCount();
        mGridView.setNumColumns(count);
    }

    //获取屏幕像素
    private void getScreenDen() {
        dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);


    }

    //显示
    private void initView() {


        // Only attaches listeners and sets visibility and text; it does not touch teacher data, so
        // it can safely run on every onStart.
        back.setOnClickListener(this);
        confirmTeacher.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_certification.setOnClickListener(this);
        phone.setOnClickListener(this);
        scr.setOnScrollListener(this);
        stuAddress.setOnClickListener(this);
        // Values other than the four known ones leave the layout's default visibility and button
        // text unchanged.
        if (from != null) {
            if (from.equals("sub1")) {//指定老师详情
                vv_btn.setVisibility(View.GONE);
                ll_btn.setVisibility(View.GONE);
            } else if (from.equals("sub2")) {//已派单的老师详情
                phone.setVisibility(View.GONE);
                confirmTeacher.setVisibility(View.VISIBLE);

                confirmTeacher.setText("选定付款");


            } else if (from.equals("sub3")) {
                phone.setVisibility(View.GONE);
                confirmTeacher.setVisibility(View.VISIBLE);

                confirmTeacher.setText("取消预约");

            } else if (from.equals("map")) {//从地图直接匹配老师
                phone.setVisibility(View.VISIBLE);
                confirmTeacher.setVisibility(View.VISIBLE);
                confirmTeacher.setText("报名预约");
            }
        } else if (isheadportrait) {//如果是从首页滑动或者点击查看
            vv_btn.setVisibility(View.GONE);
            ll_btn.setVisibility(View.GONE);
        }

    }

    // Requires both mTeacher and dm to be set; it is reached only from onSuccess after a details
    // response.
    private void initValue() {
        // Clearing first keeps repeated onStart refreshes from duplicating photos.
        urls.clear();
        if (mTeacher.getTeacheEnvImgs() != null) {//还原图片地址
            for (int i = 0; i < mTeacher.getTeacheEnvImgs().length; i++) {
                urls.add(mTeacher.getTeacheEnvImgs()[i]);
            }
        }
        if (mTeacher.getOtherImgs() != null) {
            for (int i = 0; i < mTeacher.getOtherImgs().length; i++) {
                urls.add(mTeacher.getOtherImgs()[i]);
            }
        }
        // Keeps the grid non-empty; the album count below still uses the real array lengths, so
        // this entry is not counted.
        if (urls.size() == 0) {
            urls.add("1");
        }


        LIEWIDTH = (int) ((dm.widthPixels - 2 * getResources().getDimension(R.dimen.left)) / NUM - getResources().getDimension(R.dimen.bottm));

        setValue();

        ll_stars.removeAllViews();//先移除

        float star = mTeacher.getStar();//获取星级评论

        // Full stars for indices below the integer part; a half star only when the fraction is
        // exactly 0.5, at the first index past the integer part. A 3.5 rating gives green, green,
        // green, half, white, while 3.7 gives three green and two white.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.left), getResources().getDimensionPixelSize(R.dimen.left));
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.right), 0);
            imageView.setLayoutParams(params);
            if (i < (int) star) {
                imageView.setImageResource(R.drawable.star_green);
            } else {
                if ((star - (int) star) == 0.5 && i == (int) star) {
                    imageView.setImageResource(R.drawable.star_half);
                } else {
                    imageView.setImageResource(R.drawable.star_white);
                }
            }
            ll_stars.addView(imageView);
        }
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mTeacher.getHeadPortrait()), headportrait, ImageLoaderOptionUtil.getDefaultOption());

        title.setText(mTeacher.getName());
        orderCount.setText("授课：" + mTeacher.getOrderCount());
        // Null arrays count as zero, e.g. 2 environment images and no other images show "相册：2".
        if (mTeacher.getTeacheEnvImgs() == null && mTeacher.getOtherImgs() == null) {
            imgCount.setText("相册：" + "0");
        } else {
            imgCount.setText("相册：" + ((mTeacher.getTeacheEnvImgs() != null ? mTeacher.getTeacheEnvImgs().length : 0) + (mTeacher.getOtherImgs() != null ? mTeacher.getOtherImgs().length : 0)));
        }

        if (mTeacher.isGender()) {
            gender.setImageResource(R.drawable.women);
        } else {
            gender.setImageResource(R.drawable.man);
        }
        point.setText(mTeacher.getStartsPoints());
        if (!TextUtils.isEmpty(mTeacher.getBriefComment())) {
            brifintr.setText(mTeacher.getBriefComment());//简要评语
        }
        //teachType 1.上门 2.教室
        if (mTeacher.getTeachType().equals("1,2")) {

            double nmax = Math.max(mTeacher.getsGoPrice(), mTeacher.gettGoPrice());
            double nmin = Math.min(mTeacher.getsGoPrice(), mTeacher.gettGoPrice());

            double tmin = Math.min(mTeacher.getsGoTryPrice(), mTeacher.gettGoTryPrice());
            double tmax = Math.max(mTeacher.getsGoTryPrice(), mTeacher.gettGoTryPrice());

            double max = Math.max(nmax, tmax);
            double min = Math.min(nmin, tmin);

            if (min == max) {
                priceSpace.setText("￥ " + initData(min));
            } else {
                priceSpace.setText("￥ " + initData(min) + "-" + initData(max));
            }

            stuPrice.setText("￥" + initData(mTeacher.getsGoPrice()) + "/课时");//课时费
            stuAddress.setText(mTeacher.getTeachScope() + mTeacher.getTeachAddress());

            stu_tryPrice.setText("￥" + initData(mTeacher.getsGoTryPrice()));

            teach_tryPrice.setText("￥" + initData(mTeacher.gettGoTryPrice()));

            teachPrice.setText("￥" + initData(mTeacher.gettGoPrice()) + "/课时");//课时费

            // Both address fields show teachScope plus teachAddress; whether the classroom address
            // appears depends only on getVisitScopep being non-empty.
            if (!TextUtils.isEmpty(mTeacher.getVisitScopep())) {
                teachAddress.setText(mTeacher.getTeachScope() + mTeacher.getTeachAddress());
            } else {
                tv_teaa_title.setVisibility(View.GONE);
                teachAddress.setVisibility(View.GONE);
            }

        } else if (mTeacher.getTeachType().equals("1")) {//只有上门
            // Home-only range runs from the trial price to the regular price, in that order; equal
            // prices collapse to a single value.
            if (mTeacher.getsGoPrice() == mTeacher.getsGoTryPrice()) {//老师上门
                priceSpace.setText("￥ " + initData(mTeacher.getsGoPrice()));
            } else {
                priceSpace.setText("￥ " + initData(mTeacher.getsGoTryPrice()) + "-" + initData(mTeacher.getsGoPrice()));
            }
            rl_teach.setVisibility(View.GONE);
            stuPrice.setText("￥" + initData(mTeacher.getsGoPrice()) + "/课时");//课时费
            stuAddress.setText(mTeacher.getTeachScope() + mTeacher.getTeachAddress());

            stu_tryPrice.setText("￥" + initData(mTeacher.getsGoTryPrice()));


        } else {
            // Any teachType other than "1,2" and "1" falls through to this classroom-only branch.
            if (mTeacher.gettGoPrice() == mTeacher.gettGoTryPrice()) {
                priceSpace.setText("￥ " + initData(mTeacher.gettGoPrice()));

            } else {
                priceSpace.setText("￥ " + initData(mTeacher.gettGoTryPrice()) + "-" + initData(mTeacher.gettGoPrice()));
            }
            rl_stu.setVisibility(View.GONE);
            teach_tryPrice.setText("￥" + initData(mTeacher.gettGoTryPrice()));
            teachPrice.setText("￥" + initData(mTeacher.gettGoPrice()) + "/课时");//课时费

            if (!TextUtils.isEmpty(mTeacher.getVisitScopep())) {
                teachAddress.setText(mTeacher.getTeachScope() + mTeacher.getTeachAddress());
            } else {
                tv_teaa_title.setVisibility(View.GONE);
                teachAddress.setVisibility(View.GONE);
            }
        }


        // Badges are only ever turned green, never reset, so a stale green would persist across
        // refreshes while the views are reused.
        if (mTeacher.isSignflag()) {//判断字体颜色
            signFlag.setTextColor(getResources().getColor(R.color.colorgren));
        }
        if (mTeacher.getMajorAuth().equals("1")) {
            majoauth.setTextColor(getResources().getColor(R.color.colorgren));
        }
        if (mTeacher.getDegreeAuth().equals("1")) {
            degreeauth.setTextColor(getResources().getColor(R.color.colorgren));
        }
        if (mTeacher.getAccreditation().equals("1")) {
            accreditation.setTextColor(getResources().getColor(R.color.colorgren));
        }

        if (mTeacher.getSelfIntroduction() != null) {
            intrdouction.setText(mTeacher.getSelfIntroduction());
        }
//		1.兴趣培养  2.考级培训
        if (mTeacher.getTeachMode().equals("1,2")) {
            tv_teachMode.setText("兴趣培养       考级培训");
        } else if (mTeacher.getTeachMode().equals("1")) {
            tv_teachMode.setText("兴趣培养");
        } else {
            tv_teachMode.setText("考级培训");
        }


    }

    @Override
    public void onClick(View v) {
        // The card and phone cases read mTeacher and the dialogs at click time; nothing here waits
        // for a pending request.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_price://标价区域
                scr.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.rl_certification://认证区域
                Intent intent = new Intent(this, CertificationDetailActivity.class);
                intent.putExtra("teacher", mTeacher);
                startActivity(intent);
                break;
            case R.id.tv_phone://电话
                showPhoneDialog();
                break;
            case R.id.btn_confirmteacher:
                // Login is checked before any order action; a user who is not logged in only sees
                // the login prompt.
                if (User.shareInstance().hasLogin()) {//判断是否登录
                    // 判断button是何种状态
                    if (from != null) {//如果from有参数
                        if (from.equals("sub2")) {
                            // For "sub2", an existing order blocks a second confirmation and shows
                            // a dialog instead.
                            if (isOrder) {//如果已经下单
                                showdialog();
                                return;
                            }
                            RequestFactory.confirmTeacher(this, teacherId, orderCode, this);//选定付款
                        } else if (from.equals("sub3")) {//取消预约

                            // A paymentStatus of 1 asks first, showing the cancellation fee; any
                            // other value cancels immediately with the same request.
                            if (paymentStatus == 1) {
                                showdialogCancle();
                            } else {
                                RequestFactory.cancleOrder(this, dispatchToTeacherId, orderCode, this);
                            }

                        } else if (from.equals("map")) {//报名预约
                            Intent intent2 = new Intent(this, DemandActivity.class);
                            intent2.putExtra("latLng", mLatLng);
                            intent2.putExtra("teacher", mTeacher);
                            intent2.putExtra("teachMode", teachMode);
                            startActivity(intent2);

                        }
                    } else {
                        // With no "from", the button sends the same confirmation as "sub2",
                        // without the isOrder check.
                        RequestFactory.confirmTeacher(this, teacherId, orderCode, this);//选定付款

                    }


                } else {//判断是否登录
                    showdialogLogin();
                }


                break;

        }
    }

    //打电话弹出框
    public void showPhoneDialog() {
        VVDialogUtil.showCancelAlertDialog(TeacherIntroductionActivity.this, "客服电话", "拨打客服电话: " + "4000-000-000", "确定", "取消", new CancelAlertFragmentDialog.DialogListener() {
            @Override
            public void onSure() {
                CustomServiceUtil.callService(TeacherIntroductionActivity.this, "4000000000");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // Request-handler callback, separate from the lifecycle onStart above; nothing happens when a
    // request begins.
    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {

        // Every response body is cast to String and parsed with fastjson into the model class
        // matching the request tag.
        switch (identify.getTag()) {
            case FINDTEACHERBYID://指定老师详情
                mTeacher = JSON.parseObject((String) result.result, Teacher.class);

                initValue();

            break;

            case CONFIRMTEACHER://选定老师
                DOrder dOrder = JSON.parseObject((String) result.result, DOrder.class);
                // Keeps the new order code for later cancellation. Changing "sub2" to "sub3" makes
                // the next onStart relabel the button "取消预约" and route it to the cancel path.
                orderCode = dOrder.getOrderCode();
                if ("sub2".equals(from)) {
                    from = "sub3";
                }

                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("orderCode", orderCode);
                startActivity(intent);


                break;

            case GETTEACHERINFO:

                // Handled the same way as FINDTEACHERBYID; only the request that produced the data
                // differs.
                mTeacher = JSON.parseObject((String) result.result, Teacher.class);

                initValue();

                break;

            case CANCLEORDER://取消
                // Success closes the page right after the toast.
                ToastUtil.showMessage(this, "取消预约成功");
                finish();
                break;

        }

    }

    // Failures change nothing on screen, so the page keeps its previous values.
    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    // The class subscribes to "pay" notifications; only the data "finish" closes the page, and the
    // key itself is not checked.
    @Override
    public void onNotifyListener(String key, Object data) {

        if ("finish".equals(data)) {//支付完成,完成交易
            finish();
        }

    }

    //定义alertDialog
    private void showdialog() {
        // Not cancelable, so the user must choose: "确定" closes the whole page, "取消" just dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先取消已选定老师");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //定义alertDialog
    protected void showdialogLogin() {
        // "确定" opens LoginActivity, and the onStart refresh on return re-applies the page state.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先登录");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(TeacherIntroductionActivity.this, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //取消预约弹出框
    private void showdialogCancle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // cancelFee is inserted as a percentage of the lesson fee; "确定" sends the same cancel
        // request as the unpaid path, whose success closes the page.
        builder.setMessage("系统会扣除" + cancelFee + "%的课时费作为本次取消预约的费用,剩余的金额会返还到您的账户。您确定要取消吗?");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        RequestFactory.cancleOrder(TeacherIntroductionActivity.this, dispatchToTeacherId, orderCode, TeacherIntroductionActivity.this);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onScroll(int scrollY) {
        // The title turns green once scrolling is within the "scrollsize" dimension of the price
        // area, e.g. top 600px and scrollsize 100px tint from scrollY 500 onward.
        if (top > 0 && scrollY >= (top - getResources().getDimension(R.dimen.scrollsize))) {
            rl_title.setBackgroundColor(getResources().getColor(R.color.colorgren));
        } else {
            rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        }


    }


    // Whole values print without decimals and others with exactly two: 120.0 becomes "120" and
    // 99.5 becomes "99.50". Values beyond int range saturate in intValue, fail the equality check
    // and take the decimal format.
    private String initData(double d) {
        String s = null;
        Double dd = new Double(d);
        int doubleToInt = dd.intValue();
        if (doubleToInt == dd.doubleValue()) {
            s = doubleToInt + "";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            s = df.format(d);
        }
        return s;
    }


}
