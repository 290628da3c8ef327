/*
 * Collects a recharge amount, checks it and requests a payment URL. Typing toggles the next button
 * and the clear icon through the TextWatcher callbacks; tapping next runs checkValue and, if it
 * passes, calls RequestFactory.recharge. The reply is parsed into Pay and its URL is handed to
 * OneKeyPayActivity, with a campaign marker passed along when this screen was opened with one.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Pay;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements RequestManager.ResponseHandler, TextWatcher, View.OnClickListener
{
    @VViewTag(R.id.et_rechargemoney)
    private EditText rechargeMoney;
    @VViewTag(R.id.btn_rechargenext)
    private Button btn_rechargeNext;
    @VViewTag(R.id.iv_delete)
    private ImageView delete;

    @Override
    public void onLoadView()
    {
        this.setmTitleView("充值");
        rechargeMoney.addTextChangedListener(this);
        delete.setOnClickListener(this);
        btn_rechargeNext.setOnClickListener(this);
        // Stays disabled until onTextChanged sees at least one character.
        btn_rechargeNext.setEnabled(false);
    }

    private String getMoney()
    {
        return rechargeMoney.getText().toString().trim();
    }

    /**
     * Checks run in order and the first failure shows its toast: empty input, a dot in first place
     * (e.g. ".5"), a value not above 0 (e.g. "0.00"), more than two decimals, then more than
     * 10000.
     */
    private boolean checkValue()
    {
        if (TextUtils.isEmpty(rechargeMoney.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请输入充值金额");
        }
        else if (rechargeMoney.getText().toString().trim().contains(".")&&rechargeMoney.getText().toString().trim().indexOf(".")==0)
        {
            ToastUtil.showMessage(this, "请输入正确的充值金额");
        }
        else if (!(Double.parseDouble(rechargeMoney.getText().toString().trim()) > 0))
        {
            ToastUtil.showMessage(this, "充值金额应大于0元");
        }
        else if (rechargeMoney.getText().toString().trim().contains("."))
        {
            int i=rechargeMoney.getText().toString().indexOf(".");
            // The digits after the dot number length - i - 1, so a difference above 3 means three
            // or more decimals: for "12.345" i is 2 and 6 - 2 = 4 is rejected, while "12.34" gives
            // 5 - 2 = 3 and passes.
            if (rechargeMoney.getText().toString().length()-i > 3)
            {
                ToastUtil.showMessage(this, "充值金额不能超过两位小数");
            }
            else
            {
                // If parsing throws here, the empty catch lets the method fall through to return
                // true.
                try
                {
                    if (Double.parseDouble(rechargeMoney.getText().toString()) > 10000)
                    {
                        ToastUtil.showMessage(this, "单次最多充值10000元");
                        return false;
                    }
                }
                catch (Exception e)
                {

                }
                return true;
            }
        }
        else
        {
            try
            {
                if (Double.parseDouble(rechargeMoney.getText().toString()) > 10000)
                {
                    ToastUtil.showMessage(this, "单次最多充值10000元");
                    return false;
                }
            }
            catch (Exception e)
            {

            }
            return true;
        }
        // Reached only after the empty, leading-dot or non-positive check has shown its toast.
        return false;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result)
    {
        // Every successful reply is read as a recharge reply, since recharge is the only request
        // this screen sends.
        Pay mpay = JSON.parseObject((String) result.result, Pay.class);
        Intent intent = new Intent(this, OneKeyPayActivity.class);
        intent.putExtra("payUrl", mpay.getPayUrl());
        intent.putExtra("isfrom","recharge");
        // Forwards the campaign marker only when the launching Intent carried recharge=campaign;
        // otherwise OneKeyPayActivity gets only payUrl and isfrom.
        if (getIntent().getStringExtra("recharge")!=null&&getIntent().getStringExtra("recharge").equals("campaign"))
        {
            intent.putExtra("recharge","campaign");
        }
        startActivity(intent);
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error)
    {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Only empty versus non-empty is checked here; the amount itself is checked on click by
        // checkValue.
        if (charSequence.length() > 0)
        {
            btn_rechargeNext.setEnabled(true);
            delete.setVisibility(View.VISIBLE);
        }
        else if (charSequence.length() == 0)
        {
            btn_rechargeNext.setEnabled(false);
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_delete:
                // Clearing the text fires onTextChanged with length 0, which disables next and
                // hides this icon.
                rechargeMoney.setText("");
                break;
            case R.id.btn_rechargenext:

                if (checkValue())
                {
                    RequestFactory.recharge(this, getMoney(), this);
                }
                break;
        }
    }
}
