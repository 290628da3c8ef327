/*
 * Shows a startup image, reads a first-launch flag from the "fujinxuec" preferences and asks the
 * server whether a newer version exists. If the reply says one exists, an update dialog is shown
 * and no navigation is scheduled here. Otherwise, including on request failure or unparsable JSON,
 * it waits two seconds. It then opens the guide screen on first launch, clearing the flag, or the
 * home screen afterwards. onDestroy drops any pending navigation.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.DiaLogVersionUpdate;
import nearby.ddzuqin.com.nearby_c.app.util.ThreadManager;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.ClientInfo;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
@VLayoutTag(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

	/**
	 * 初始图片
	 */
	@VViewTag(R.id.splash)
	private ImageView mImageView;

	/**
	 * 定时器线程池
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * 定时任务的执行结果
	 */
	private ScheduledFuture scheduledFuture;

	/**
	 * 是否为第一次登录
	 */
	private boolean isFirst = true;

	/**
	 * Holds the delayed navigation runnable so onDestroy can cancel it.
	 */
	Handler handler = new Handler();

	@Override
	public void onLoadView() {
		Bitmap bitmap = Gl.readBitMap(this, R.drawable.start);
		mImageView.setImageBitmap(bitmap);

		// 查询是否为第一次登录
		isFirst = this.getSharedPreferences("fujinxuec", MODE_PRIVATE).getBoolean(
				"isFirst", true);

		scheduledExecutorService = ThreadManager.getScheduledThreadPool();
		// 检测版本是否是最新版本
		checkAppVersion();

	}

	// 延迟两秒钟跳转
	private void postDelay() {
		// Posted only from the version-check callbacks, after the server reply or failure.
		handler.postDelayed(new Runnable() {

			public void run() {

				// The flag defaults to true when the key is absent, so a fresh install is sent to
				// the guide.
				if (isFirst) {
					// 首次进入，保存数据共享参数
					SharedPreferences share = getSharedPreferences("fujinxuec",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putBoolean("isFirst", false);
					// commit writes synchronously before the screen changes, so the next launch
					// goes straight to home.
					edit.commit();
					Intent intent = new Intent(SplashActivity.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	// 显示升级对话框
	private void showUpdateDialog(ClientInfo clientInfo) {
		DiaLogVersionUpdate setVersionUpdateDiaLog = new DiaLogVersionUpdate(
				this, R.style.Dialog, clientInfo, true);
		setVersionUpdateDiaLog.show();
	}

	/**
	 * 检测是否是最新版本的app.
	 */
	public void checkAppVersion() {
		RequestFactory.checkVersion(this,
				new RequestManager.ResponseHandler() {
					@Override
					public void onStart(
							RequestConstant.RequestIdentify identify,
							RequestManager.ResponseHandler.Code code) {
					}

					@Override
					public void onSuccess(
							RequestConstant.RequestIdentify identify,
							ResponseInfo<Object> result) {
						try {
							// The reply body is treated as a JSON string, and non-JSON text throws
							// and falls through to postDelay below.
							JSONObject obj = new JSONObject(
									(String) result.result);
							LogUtil.d("new", result.result.toString());
							if (obj != null) {
								ClientInfo info = new ClientInfo();
								// isNull covers both missing keys and JSON null, mapping them to
								// an empty string or false.
								info.setAppUrl(obj.isNull("appUrl") ? ""
										: obj.optString("appUrl"));
								info.setDescription(obj.isNull("description") ? ""
										: obj.optString("description"));
								info.setNewVersion(obj.isNull("isNewVersion") ? false
										: obj.optBoolean("isNewVersion", false));
								System.out.print(info.getAppUrl() + "url............");
								// On this branch postDelay is not called, so leaving the splash
								// depends on the dialog.
								if (info.isNewVersion()) {// 不是最新版本，则弹出提示升级的对话框
									showUpdateDialog(info);
								} else {// 否则延迟跳转
									postDelay();
								}
							} else {
								postDelay();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							postDelay();
						}
					}

					@Override
					public void onFailure(RequestConstant.RequestIdentify identify,
							Throwable error) {
						// A failed check still moves on after the two-second delay.
						postDelay();
					}

					@Override
					public void onFinish(RequestConstant.RequestIdentify identify) {
					}
				});

	}
}
