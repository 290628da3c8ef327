/*
 * Edits an existing bank card with the add screen's form and check. It hides the ID row and turns
 * off the ID requirement. It fills the fields from the Bank passed as "bank", and it sends
 * updateAccount instead of addAccount.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.view.View;

import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.model.Bank;

/**
 * 修改提现银行卡：与添加页同一表单(布局与校验继承自 AddBankCardActivity)，以传入的"bank"预填，不含身份证号。
 */
public class UpdateBankCardActivity extends AddBankCardActivity {

	@Override
	public void onLoadView() {
		setmTitleView("修改银行卡");
		// Turning this off skips both ID checks and the ID copy in the parent's onClick.
		mNeedIdNo = false;
		((View) idNo.getParent()).setVisibility(View.GONE);
		// The passed Bank becomes mBank, so the parent's onClick overwrites only the form fields
		// before sending.
		mBank = (Bank) getIntent().getSerializableExtra("bank");
		accountName.setText(mBank.getAccountName());
		// bankno is used directly as the spinner position, the same mapping the add screen uses
		// when it saves.
		bankName.setSelection(mBank.getBankno());
		bankCardNo.setText(mBank.getBankCardNo());
		bankProvince.setText(mBank.getBankProvince());
		bankCity.setText(mBank.getBankCity());
		bank.setText(mBank.getBank());
		mobile.setText(mBank.getMobile());
	}

	@Override
	protected void submit() {
		RequestFactory.updateAccount(this, mBank, this);
	}
}
