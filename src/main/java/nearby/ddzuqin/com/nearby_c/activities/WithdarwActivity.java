/*
 * Withdrawal screen. On every start it fetches the user's balances and then the bound bank
 * account, and initStatus redraws the screen after each reply. mUser and mBank are filled only by
 * these replies. check and initStatus read both fields. A valid amount is confirmed in a dialog
 * and then sent as a withdraw request. A successful withdraw fetches user info again, which reruns
 * the whole chain. Taps also open the screens for adding or updating a card and for the rules.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.WithdrawDialog;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Bank;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_withdraw)
public class WithdarwActivity extends BaseActivity implements View.OnClickListener, RequestManager.ResponseHandler {

    @VViewTag(R.id.tv_currentamount)
    private TextView currentAmount;
    @VViewTag(R.id.tv_availableamount)
    private TextView availableAmount;
    @VViewTag(R.id.tv_freezeamount)
    private TextView freezeAmount;
    @VViewTag(R.id.et_withdraw)
    private EditText withdrawMoney;
    @VViewTag(R.id.iv_bankicon)
    private ImageView bankIcon;
    @VViewTag(R.id.tv_bankname)
    private TextView bankName;
    @VViewTag(R.id.tv_banknumber)
    private TextView bankNumber;
    @VViewTag(R.id.tv_bankstatus)
    private TextView bankStatus;
    @VViewTag(R.id.btn_withdraw)
    private Button btn_withdraw;
    @VViewTag(R.id.tv_update)
    private TextView update;
    @VViewTag(R.id.ll_freeze)
    private LinearLayout ll_freeze;
    @VViewTag(R.id.vv_freeze)
    private View vv_freeze;
    @VViewTag(R.id.rl_bank)
    private RelativeLayout rl_bank;
    @VViewTag(R.id.rl_withdraw)
    private RelativeLayout rl_withdraw;
    @VViewTag(R.id.rl_add)
    private RelativeLayout rl_add;

    private User mUser;
    private Bank mBank;

    /**
     * Parallel arrays indexed by the account's getBankno(). Both hold 15 entries in the same
     * order, so a bankno from 0 to 14 picks a matching name and icon.
     */
    private String[] bankNames = { "中国工商银行","招商银行","北京银行","中国建设银行","中国农业银行","平安银行","深圳发展银行","交通银行","中国银行","兴业银行","中国民生银行","中国光大银行","华夏银行","浦发银行","广发银行" };
    private int[] bankIcons = { R.drawable.gongshang,R.drawable.zhaoshang,R.drawable.beijingy,R.drawable.jianshe,R.drawable.nongye,R.drawable.pingan,R.drawable.shenzhenfazhan,R.drawable.jiaotong,
    R.drawable.zhongguoyinhang,R.drawable.xingye,R.drawable.minsheng,R.drawable.guangda,R.drawable.huaxia,R.drawable.pufa,R.drawable.guangfa};

    @Override
    public void onLoadView(){
        setmTitleView("提现");
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart means that returning from the add-card or update-card screens
        // refreshes balances and card state.
        initData();
    }

    private void initData() {
        RequestFactory.getUserInfo(this,this);
    }

    private void init() {
        rl_add.setOnClickListener(this);
        update.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        setNavRightBtnText("提现规则");
        navRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_withdraw:
                if (check()){
                    showWithdarwDialog();
                }
                break;
            case R.id.btn_next:
                startActivity(new Intent(this, WithdrawRuleActivity.class));
                break;
            case R.id.rl_add:
                Intent bankCardActivity = new Intent(this, AddBankCardActivity.class);
                startActivity(bankCardActivity);
                break;
            case R.id.tv_update:
                Intent updateBankCardActivity = new Intent(this, UpdateBankCardActivity.class);
                // Sends the account loaded by the last GETACCOUNT reply so the update screen
                // starts from it.
                updateBankCardActivity.putExtra("bank",mBank);
                startActivity(updateBankCardActivity);
                break;
        }
    }

    /**
     * The guards run in order, and the first one that fails shows a toast and falls through to
     * return false. Only the last branch can return true. The bank checks come first: mBank is
     * parsed only after mUser in the reply chain, so a non-null mBank means mUser is already set
     * for the balance checks. Only status 2 can pass; status 1 gets a pending message and any
     * other status gets an incomplete-binding message.
     */
    private boolean check() {
        if (mBank == null) {
            ToastUtil.showMessage(this, "请您先添加银行卡再申请提现");
        }else if (mBank.getStatus() == 1){
            ToastUtil.showMessage(this,"银行卡待审核状态时暂不支持提现");
        }else if (mBank.getStatus() != 2){
            ToastUtil.showMessage(this,"绑定银行卡未完成");
        }else if (Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney()) == 0){
            ToastUtil.showMessage(this,"可用余额为0");
        }else if (TextUtils.isEmpty(withdrawMoney.getText().toString().trim())){
            ToastUtil.showMessage(this,R.string.tixian_input_money);
        }else if (withdrawMoney.getText().toString().trim().contains(".") && withdrawMoney.getText().toString().trim().indexOf(".") == 0) {
            ToastUtil.showMessage(this,R.string.tixian_input_right_money);
        }else if(!(Double.parseDouble(withdrawMoney.getText().toString().trim()) >= 1)){
            ToastUtil.showMessage(this,R.string.tixian_to_min);
        }else if(Double.parseDouble(withdrawMoney.getText().toString().trim()) > new BigDecimal(mUser.getBalance()).subtract(new BigDecimal(mUser.getFreezenMoney())).doubleValue()){
            ToastUtil.showMessage(this,R.string.tixian_to_max);
        }else{
            int  index = withdrawMoney.getText().toString().indexOf(".");
            // More than two digits after the dot is refused. For "12.345", the length is 6 and the
            // dot is at 2, and 6 − 2 = 4 > 3. For "12.34" the result is 3, which passes.
            if (withdrawMoney.getText().toString().contains(".")   &&  withdrawMoney.getText().toString().length() - index > 3){
                ToastUtil.showMessage(this,"提现金额最多2位小数");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after every reply. The separate null checks let it draw balances before the account has
     * arrived.
     */
    private void initStatus() {
        if(mUser != null){
            // "#0.00" always gives two decimals: 5 becomes "5.00" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            currentAmount.setText("￥" + df.format(Double.parseDouble(mUser.getBalance())));
            availableAmount.setText("￥" + df.format((Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney()))));
            // The frozen row is only ever made visible here, never hidden again.
            if(Double.parseDouble(mUser.getFreezenMoney()) > 0){
                ll_freeze.setVisibility(View.VISIBLE);
                freezeAmount.setText("￥" + df.format(Double.parseDouble(mUser.getFreezenMoney())));
                vv_freeze.setVisibility(View.VISIBLE);
            }
            // Clears the entered amount after each refresh, including the one that follows a
            // successful withdraw.
            withdrawMoney.setText("");
            // The hint depends on what is available. Below 1 it shows the minimum message. A whole
            // amount such as 120.00 formats with ".00" and is shown rounded as "120". Otherwise,
            // for example, 120.50 is shown as "120.50".
            if ((Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney()) < 1)){
                withdrawMoney.setHint("单次提现金额最少为1元");
            } else if (String.valueOf(df.format(Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney()))).contains(".00")){
                withdrawMoney.setHint("本次最多可提现"+Math.round(Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney())) + "元");
            } else {
                withdrawMoney.setHint("本次最多可提现"+df.format(Double.parseDouble(mUser.getBalance()) - Double.parseDouble(mUser.getFreezenMoney())) + "元");
            }
        }
        if(mBank != null){
            rl_withdraw.setVisibility(View.VISIBLE);
            rl_bank.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.GONE);
            // getBankno() indexes both arrays. The card number must be at least 4 characters long
            // for the tail: "6222021234567890" shows "7890".
            bankIcon.setImageResource(bankIcons[mBank.getBankno()]);
            bankName.setText(bankNames[mBank.getBankno()]);
            bankNumber.setText("尾号" + mBank.getBankCardNo().substring(mBank.getBankCardNo().length()-4));
            // Status 1 hides the update link, and 2 and 3 show it. Any other value leaves the
            // status text and link as they were.
            switch (mBank.getStatus()){
                case 1:
                    bankStatus.setText("待审核");
                    update.setVisibility(View.GONE);
                    break;
                case 2:
                    bankStatus.setText("已绑定");
                    update.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    bankStatus.setText("审核未通过");
                    update.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void showWithdarwDialog() {
        final WithdrawDialog commonDialog = new WithdrawDialog(this,R.style.Dialog);
        commonDialog.setTitle("重要提示");
        Calendar instance = Calendar.getInstance();
        // Weekend requests get the next-working-day notice.
        if (instance.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || instance.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            commonDialog.setContent("提现成功之后，下个工作日到账");
        } else {
            commonDialog.setContent("提交成功之后，24小时内到账");
        }
        commonDialog.setPositiveListener(new WithdrawDialog.OnPositiveListener() {
            @Override
            public void onClick(WithdrawDialog dialog) {
                // Sends the same trimmed text that check validated, then dismisses the dialog.
                RequestFactory.withdraw(WithdarwActivity.this,withdrawMoney.getText().toString().trim(),WithdarwActivity.this);
                dialog.dismiss();
            }
        });
        commonDialog.setNegativeListener(new WithdrawDialog.OnNegativeListener() {
            @Override
            public void onClick(WithdrawDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify requestIdentify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify requestIdentify, ResponseInfo<Object> result) {
        switch (requestIdentify.getTag()){
            case GETUSERINFO:
                // The account request is chained from here, so mBank always loads after mUser in
                // each refresh.
                mUser = JSON.parseObject((String)result.result, User.class);
                initStatus();
                RequestFactory.getAccount(this,this);
                break;
            case GETACCOUNT:
                // An empty body leaves mBank unchanged, not null. initStatus still runs so the
                // balances are drawn.
                if (!"".equals(result.result.toString())){
                    LogUtil.d("bank",result.result.toString());
                    mBank = JSON.parseObject((String)result.result, Bank.class);
                }
                initStatus();
                break;
            case WITHDRAW:
                ToastUtil.showMessage(this,"提现操作完成，请您耐心等待审核结果");
                // Fetching user info again restarts the chain, which redraws balances and the
                // account.
                RequestFactory.getUserInfo(this, this);
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify requestIdentify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify requestIdentify) {

    }
}
