/*
 * Payment page that loads the URL from the "payUrl" extra into a WebView and keeps followed links
 * inside it. The shared loading indicator stays up until a page reports 100% progress. The nav-bar
 * button asks whether payment is done, and on yes the "isfrom" and "recharge" extras choose the
 * next screen before this one finishes.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;

/**
 * 一键支付
 *
 */
@VLayoutTag(R.layout.activity_onekeypay)
public class OneKeyPayActivity extends BaseActivity implements View.OnClickListener{

	/** webView **/
	@VViewTag(R.id.webview)
	private WebView mWebView;
	/**
	 * All three come from intent extras in onLoadView and may be null; only payUrl is loaded.
	 */
	private String payUrl,isfrom,recharge;
	
	@Override
	public void onLoadView() {
		setmTitleView("一键支付");
		payUrl = getIntent().getStringExtra("payUrl");
		isfrom = getIntent().getStringExtra("isfrom");
		recharge = getIntent().getStringExtra("recharge");
		initView();
	}
	
	private void initView() {
		setNavRightBtnText("完成");
		navRightBtn.setOnClickListener(this);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		        // Loading the URL in the same view and returning true keeps navigation inside this
		        // WebView.
		        view.loadUrl(url);
		        return true;
		    }
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress below 100 calls showLoading again on each update, and only exactly 100
				// closes it.
				if(newProgress == 100){
					RequestManager.closeLoading(OneKeyPayActivity.this);
				}else{
					RequestManager.showLoading(OneKeyPayActivity.this);
				}
			}
		});
		mWebView.loadUrl(payUrl);
	}

	@Override
	public void onClick(View v) {
		showdialog();
	}
	
	protected void showdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否已完成支付");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				// isfrom "recharge" with recharge "campaign" goes to HomeActivity, and isfrom
				// "recharge" otherwise goes to MyAccountActivity. Anything else, null included,
				// goes to OrderManagerActivity, and CLEAR_TOP lets an existing instance of the
				// target drop the screens above it.
				if(isfrom!= null && isfrom.equals("recharge")){
					if(recharge !=null && recharge.equals("campaign")){
						Intent intent = new Intent(OneKeyPayActivity.this,HomeActivity.class);
	    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(intent);
					}else{
						Intent intent = new Intent(OneKeyPayActivity.this,MyAccountActivity.class);
	    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(intent);
					}
				}else{
					Intent intent = new Intent(OneKeyPayActivity.this,OrderManagerActivity.class);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(intent);
				}
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Back and outside taps cannot close the dialog, so the user must answer yes or no.
		builder.setCancelable(false);
		builder.show();
	}
}
