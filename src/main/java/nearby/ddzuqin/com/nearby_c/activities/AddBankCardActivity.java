/*
 * Collects the withdrawal bank-card form, validates it and sends it as a Bank with
 * RequestFactory.addAccount, closing the screen once the server accepts it. onLoadView prepares
 * mBank. A tap on commit runs check(), copies the trimmed field texts into mBank, then calls
 * submit(), the one step a subclass replaces to send a different request. RequestFactory reports
 * back to this activity through the RequestManager.ResponseHandler methods, and only onSuccess
 * acts: it shows a toast and finishes.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.model.Bank;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 绑定提现银行卡。银行下拉列表的顺序即 bankno(0~14)，与 WithdarwActivity 的银行列表一致。
 */
@VLayoutTag(R.layout.activity_addbankcard)
public class AddBankCardActivity extends BaseActivity implements IVClickDelegate, RequestManager.ResponseHandler {

	@VViewTag(R.id.et_bank_account_name)
	protected EditText accountName;
	@VViewTag(R.id.et_bank_idno)
	protected EditText idNo;
	@VViewTag(R.id.sp_bank_name)
	protected Spinner bankName;
	@VViewTag(R.id.et_bank_card_no)
	protected EditText bankCardNo;
	@VViewTag(R.id.et_bank_province)
	protected EditText bankProvince;
	@VViewTag(R.id.et_bank_city)
	protected EditText bankCity;
	@VViewTag(R.id.et_bank_branch)
	protected EditText bank;
	@VViewTag(R.id.et_bank_mobile)
	protected EditText mobile;
	@VViewTag(R.id.btn_bank_commit)
	private Button commitBtn;

	/**
	 * Filled from the form only after check() passes. Here it starts as a new Bank in onLoadView;
	 * a subclass may put an existing Bank in its place, and any fields the form does not set are
	 * sent unchanged.
	 */
	protected Bank mBank;
	/** 修改银行卡时不填身份证号 */
	protected boolean mNeedIdNo = true;

	@Override
	public void onLoadView() {
		setmTitleView("添加银行卡");
		mBank = new Bank();
	}

	private String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Tests the trimmed texts in a fixed order, stops at the first failure and shows one toast for
	 * it. It returns true only when every test passes, so input of spaces alone counts as empty.
	 * Example: a 15-digit card number passes the empty test, fails the length test and shows
	 * "请输入正确的银行卡号".
	 */
	private boolean check() {
		if (TextUtils.isEmpty(text(accountName))) {
			ToastUtil.showMessage(this, "请输入开户人姓名");
		} else if (mNeedIdNo && TextUtils.isEmpty(text(idNo))) {
			ToastUtil.showMessage(this, "请输入身份证号");
		} else if (mNeedIdNo && !StringUtil.idNUmber(text(idNo))) {
			ToastUtil.showMessage(this, "请输入正确的身份证号");
		} else if (TextUtils.isEmpty(text(bankCardNo))) {
			ToastUtil.showMessage(this, "请输入银行卡号");
		} else if (text(bankCardNo).length() < 16) {
			ToastUtil.showMessage(this, "请输入正确的银行卡号");
		} else if (TextUtils.isEmpty(text(bankProvince))) {
			ToastUtil.showMessage(this, "请输入开户省份");
		} else if (TextUtils.isEmpty(text(bankCity))) {
			ToastUtil.showMessage(this, "请输入开户城市");
		} else if (TextUtils.isEmpty(text(bank))) {
			ToastUtil.showMessage(this, "请输入开户支行");
		} else if (TextUtils.isEmpty(text(mobile))) {
			ToastUtil.showMessage(this, "请输入手机号");
		} else if (text(mobile).length() != 11) {
			ToastUtil.showMessage(this, "请输入正确的手机号");
		} else {
			return true;
		}
		return false;
	}

	protected void submit() {
		// The Bank object is sent as it stands and the reply comes back through this activity's
		// handler methods.
		RequestFactory.addAccount(this, mBank, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank_commit:
			if (check()) {
				mBank.setAccountName(text(accountName));
				// The ID number is written only when it was asked for, so an existing Bank keeps
				// the ID number it already holds.
				if (mNeedIdNo) {
					mBank.setIdNo(text(idNo));
				}
				// The bank is stored as its position in the spinner, so the spinner's entry order
				// decides each bankno.
				mBank.setBankno(bankName.getSelectedItemPosition());
				mBank.setBankCardNo(text(bankCardNo));
				mBank.setBankProvince(text(bankProvince));
				mBank.setBankCity(text(bankCity));
				mBank.setBank(text(bank));
				mBank.setMobile(text(mobile));
				submit();
			}
			break;
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, Code code) {

	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		// 提交后银行卡为待审核状态，提现页 onStart 时重新加载
		ToastUtil.showMessage(this, "提交成功，请等待审核");
		finish();
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {

	}
}
