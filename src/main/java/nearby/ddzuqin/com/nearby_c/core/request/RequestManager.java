/*
 * Sends app requests through one shared XHttpClient and turns each outcome into callbacks, toasts
 * and a shared loading view. requestByTag adds the login token, checks the network and login state
 * in canRequest, which also shows the loading view, and then sends using the tag's method. The
 * xUtils callback records the URL and HTTP status in the RequestIdentify. It passes 200 replies to
 * the ResponseHandler and maps other statuses per tag to toasts, or to onSuccess for a few tags,
 * before hiding the loading view. Failures go to onFailure, and a 401 also logs the user out and
 * opens the login screen.
 */
package nearby.ddzuqin.com.nearby_c.core.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.app.views.DynamicLoadingView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant.RequestIdentify;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant.RequestTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager.ResponseHandler.Code;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.AppUtil;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 请求管理类
 */
public class RequestManager implements Serializable {

    private static final String TAG = "RequestManager";
    /**
     * The one client for all requests, created on first use by getHttpClient; it keeps handlers
     * per context so cancelRequest can find them later.
     */
    private static XHttpClient httpUtils = null;

    // 载入网络请求loading
    public static DynamicLoadingView dynamicLoadingView = null;
    /**
     * Lock held while showLoading checks and creates dynamicLoadingView, so two queued show posts
     * cannot both create a view.
     */
    private static Object object = new Object();
    /**
     * Built with no looper argument, so it binds to the looper of the thread that first loads this
     * class and throws if that thread has none; every show and close post below runs on that
     * thread, in the order posted.
     */
    private static Handler handler = new Handler();

    private static XHttpClient getHttpClient() {
        if (httpUtils == null) {
            httpUtils = new XHttpClient();
        }
        return httpUtils;
    }

    private static boolean isMainThread() {
        return (Thread.currentThread().getId() == Looper.getMainLooper()
                .getThread().getId());
    }

    /**
     * 默认发送http请求方式，用于用户一般的网络请求
     *
     * @param requestTag
     *            请求的唯一标识
     * @param params
     * @param onHttpResponseListener
     */
    public static boolean requestByTag(Context context,
                                       RequestTag requestTag, RequestParams params,
                                       ResponseHandler onHttpResponseListener) {
        // A null params is replaced so the token can still be added and the identify always holds
        // a non-null params object.
        if (params == null) {
            params = new RequestParams();
        }

        RequestIdentify identify = new RequestIdentify(requestTag);

        // The token goes into every request whenever the user is logged in, even for tags that do
        // not need login.
        if (User.shareInstance().hasLogin()) {
            params.addBodyParameter("token", User.shareInstance().getToken());
        }

        // The params are stored after the token is added, so callbacks reading identify see the
        // token too.
        identify.setParams(params);

        // When canRequest returns false nothing is sent; the listener has already had onStart with
        // an error code and the loading view was not shown.
        if (canRequest(context, identify, params, onHttpResponseListener)) {
            // The tag's method string is compared exactly, so only the lowercase values "get" and
            // "post" select a verb.
            if(requestTag.getMethod().equals("get")){
                sendRequest(context, HttpRequest.HttpMethod.GET, identify, params,
                        onHttpResponseListener);
            }else if(requestTag.getMethod().equals("post")){
                sendRequest(context, HttpRequest.HttpMethod.POST, identify, params,
                        onHttpResponseListener);
            }

            // True means the checks passed and the loading view was queued, so a callback from
            // sendRequest is expected to close it.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context must be an Activity because it is cast. A finishing Activity gets no view. The
     * work is posted, so the view appears later on the handler's thread.
     */
    public static void showLoading(final Context context){
        if (!((Activity) context).isFinishing() )
        {
            handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 synchronized (object)
                                 {
                                     // If a view already exists the call does nothing, so
                                     // overlapping requests share one spinner.
                                     if(dynamicLoadingView == null){
                                         dynamicLoadingView = DynamicLoadingView.newInstance();
                                         dynamicLoadingView.showLoading((Activity) context);
                                     }
                                 }
                             }
                         }
            );
        }
    }

    /**
     * A null context is allowed here and still closes the view, as does a finishing one, so the
     * shared view is always released. Because the view is shared, the first request to finish
     * hides it, even while other requests are still running.
     */
    public static void closeLoading(final Context context){
            // Posting on the same handler as showLoading keeps the order, so a close issued after
            // a show runs after the view has been created.
            handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 if (dynamicLoadingView != null)
                                 {
                                     dynamicLoadingView.removeLoading();
                                     dynamicLoadingView = null;
                                 }
                             }
                         }
            );
    }

    /**
     * 通用http请求方法 相应错误码均吐Toast提示
     *
     * @param method
     * @param identify
     * @param params
     * @param onHttpResponseListener
     */
    private static void sendRequest(final Context context,
                                    HttpRequest.HttpMethod method, final RequestIdentify identify,
                                    final RequestParams params,
                                    final ResponseHandler onHttpResponseListener) {

        // The context is passed so the handler is registered under it and cancelRequest(context)
        // can stop it; the URL comes from the tag alone.
        getHttpClient().send(context,
                method,
                RequestConstant.getUrl(identify.getTag()),
                params,
                new RequestCallBack<Object>() {

                    // Per-request start time, set in onStart and handed to showRequestDebugInfo on
                    // success or failure.
                    long startTime = 0;

                    @Override
                    public void onStart() {
                        super.onStart();
                        startTime = System.currentTimeMillis();
                        // The identify gets the URL as the library reports it when the request
                        // starts.
                        identify.setURL(getRequestUrl());
                        // Here onStart always carries Code.ok; canRequest calls onStart with error
                        // codes instead, so listeners must check the code before treating it as a
                        // real start.
                        onHttpResponseListener.onStart(
                                identify,
                                ResponseHandler.Code.ok);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<Object> objectResponseInfo) {
                        // The status is stored before any branch so listeners and the switch below
                        // read the same value.
                        identify.setHttpCode(objectResponseInfo.statusCode);

                        // Only 200 goes straight to onSuccess. Any other status reaching this
                        // method is handled by the tag switch, where most outcomes are only a
                        // toast and the listener gets no callback at all.
                        if (objectResponseInfo.statusCode == 200) {
                            showRequestDebugInfo(identify, params, objectResponseInfo.result,
                                    startTime, null);

                            onHttpResponseListener.onSuccess(identify, objectResponseInfo);
                        } else {

                            // Same value as objectResponseInfo.statusCode, read back from
                            // identify.
                            int code = identify.getHttpCode();

                            // 非200状态码按请求类型提示
                            switch (identify.getTag()) {
                                case ADDCOMMENT://提交评价:202失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "评价失败");
                                    }
                                    break;
                                case WITHDRAW://提交提现:208余额不足、202提交失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "提现失败");
                                    }else if(code == 208){
                                        ToastUtil.showMessage(context, "余额不足");
                                    }
                                    break;
                                case UPDATEACCOUNT://提交修改账号申请:202提交申请失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "提交申请失败");
                                    }
                                    break;
                                case ADDACCOUNT://申请绑定账号:202申请失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "绑定申请失败");
                                    }
                                    break;
                                case CANCLEORDER://取消预约：202失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "当前时间不能取消预约");
                                    }
                                    break;
                                case GOONCLASS://请求续课:202续课请求提交失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "续课请求提交失败");
                                    }
                                    break;
                                case COMMITREFUND://提交退款申请:202申请失败,208退款金额不能大于订单金额
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "提交退款失败");
                                    }else if(code == 208){
                                        ToastUtil.showMessage(context, "退款金额不能大于订单金额");
                                    }
                                    break;
                                case CONFIRMPAY://确认付款:202确认失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "确认付款失败");
                                    }
                                    break;
                                case USER_LOGIN://用户登录
                                    if (code == 202) {
                                        ToastUtil.showMessage(context, "手机号或密码错误");
                                    }
                                    break;
                                // For PAYMENT, status 202 counts as success and reaches onSuccess;
                                // 204 and 207 only toast.
                                case PAYMENT://订单付款:202成功，204余额不足,207该订单已被支付
                                    if(code == 202){
                                        onHttpResponseListener.onSuccess(identify, objectResponseInfo);
                                    }else if(code == 204){
                                        ToastUtil.showMessage(context, "余额不足");
                                    }else if(code == 207){
                                        ToastUtil.showMessage(context, "该订单已被支付");
                                    }
                                    break;
                                case FINDOTEHRTEACHERS://继续寻找老师：202寻找老师失败
                                    if (code == 202) {
                                        ToastUtil.showMessage(context, "继续寻找老师失败");
                                    }
                                    break;
                                case CONFIRMORDER://确认订单：202失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "获取确认订单信息失败");
                                    }
                                    break;
                                case CHANGETEACHER://换老师：202换老师失败,208按成功回调
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "换老师失败");
                                    }else if(code == 208){
                                        onHttpResponseListener.onSuccess(identify, objectResponseInfo);
                                    }
                                    break;
                                case CONFIRMTEACHER://确认老师：202确认老师失败,208老师已取消抢单
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "确认老师失败");
                                    }else if(code == 208){
                                        ToastUtil.showMessage(context, "此老师已经取消抢单");
                                    }
                                    break;
                                case UNDISPATCHLIST://取消预约:202失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "取消预约失败");
                                    }
                                    break;
                                case DISPATCHLIST://提交调度反馈:208未找到老师，202提交失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "提交失败");
                                    }else if(code == 208){
                                        ToastUtil.showMessage(context, "没有找到老师");
                                    }
                                    break;
                                case USER_REGISTER://用户注册:203手机号已注册、204验证码错误、207验证码错误、206邀请码错误
                                    if (code == 203) {
                                        ToastUtil.showMessage(context, "此手机号已注册");
                                    }else if (code == 207) {
                                        ToastUtil.showMessage(context, "请输入正确的验证码");
                                    }else if (code == 206) {
                                        ToastUtil.showMessage(context, "邀请码错误");
                                    }else if (code == 204) {
                                        ToastUtil.showMessage(context, "请输入正确的验证码");
                                    }
                                    break;
                                case GETPHONEVERIFICATIONCODE://获取注册验证码:204已注册、205验证码错误
                                    if(code == 204){
                                        ToastUtil.showMessage(context, "此手机号已注册");
                                    }else if(code == 205){
                                        ToastUtil.showMessage(context, "请输入正确的验证码");
                                    }
                                    break;
                                case GETPHONEVERIFICATIONCODE_FORGET://获取找回密码验证码:204未注册、205验证码错误
                                    if(code == 204){
                                        ToastUtil.showMessage(context, "请输入已注册过的手机号");
                                    }else if(code == 205){
                                        ToastUtil.showMessage(context, "请输入正确的验证码");
                                    }
                                    break;
                                case FORGET_PASSWD://重置密码:202提交失败
                                    if(code == 202){
                                        // Unlike the other cases, this message comes from a string
                                        // resource.
                                        ToastUtil.showMessage(context, R.string.forget_right_code);
                                    }
                                    break;
                                case UPDATE_PASSWD://更改密码:202提交失败
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "新密码重置失败");
                                    }
                                    break;
                                case MODIFY_PASSWD://修改密码:202旧密码错误
                                    if(code == 202){
                                        ToastUtil.showMessage(context, "旧密码错误，请重新输入");
                                    }
                                    break;
                                // Every non-200 status shows the same toast for an upload, with no
                                // code check.
                                case UPLOAD_IMG://上传图片:非200均为失败
                                    ToastUtil.showMessage(context, "上传图片失败");
                                    break;
                                // Tags not listed get neither a toast nor a listener callback for
                                // a non-200 status.
                                default:

                                    break;
                            }
                        }
                        // Runs for every status that reaches onSuccess, after any listener call or
                        // toast.
                        closeLoading(context);
                    }

                    @Override
                    public void onFailure(HttpException e, String response) {
                        LogUtil.d("失败","code"+e.getExceptionCode());
                        // The exception code takes the place of the HTTP status; a code of 0 is
                        // handled below as a timeout.
                        identify.setHttpCode(e.getExceptionCode());
                        showRequestDebugInfo(identify, params, response, startTime, e);

                        // The listener is called before the loading view is closed and before any
                        // toast or login redirect below.
                        onHttpResponseListener.onFailure(identify, e);
                        closeLoading(context);

                        // For example, 401 shows the expired-token toast, logs out and opens
                        // LoginActivity with type "logout". 409 shows the phone-registered toast.
                        // 500 shows the no-network message unless the tag is CHECKVERSION. Codes
                        // from 1 to 400 show no toast.
                        if (e.getExceptionCode() > 400) {

                            if (e.getExceptionCode() == 401) {
                                ToastUtil.showMessage(context, Gl.ct()
                                        .getResources()
                                        .getString(R.string.error_token_expired1));
                                User.shareInstance().logout();
                                // The Intent is built with the application context, but it is
                                // started from the request's own context.
                                Intent intent = new Intent(Gl.ct(),
                                        LoginActivity.class);
                                intent.putExtra("type", "logout");
                                context.startActivity(intent);

                            } else if(e.getExceptionCode() == 409){

                                ToastUtil.showMessage(context, "此手机号已注册");
                            }else {

                                // Version-check failures stay silent so a background check does
                                // not show a network error.
                                if(identify.getTag() != RequestTag.CHECKVERSION)
                                    ToastUtil.showMessage(context, Code.NETWORKERROR.getMsg());
                            }

                        } else if (e.getExceptionCode() == 0) {
                            ToastUtil.showMessage(context, "请求服务器超时");
                        }

                    }
                });
    }

    public static void showRequestDebugInfo(RequestIdentify identify, Object requestBody,
                                            Object response, long startTime, Throwable throwable) {
    }

    /**
     * 当前页面取消所有请求
     *
     * @param context
     */
    public static void cancelRequest(Context context) {
        // Cancels with interruption every handler sent under this context and drops its list.
        getHttpClient().cancelRequests(context, true);
    }

    public static void cancelAllRequests() {
        // Cancels with interruption every tracked request of every context; requests sent with a
        // null context are not tracked, so they are not reached.
        getHttpClient().cancelAllRequests(true);
    }

    /**
     * 请求前参数校验
     *
     * @param identify
     * @param params
     * @param onHttpResponseListener
     * @return true可以请求 false 不能请求
     */
    public static boolean canRequest(Context context,
                                     RequestIdentify identify, RequestParams params,
                                     ResponseHandler onHttpResponseListener) {
        // Stays false unless both the network check and the login check pass.
        boolean result = false;
        if (!AppUtil.hasNetwork(Gl.ct())) {
            // The listener gets errorUnkown (999) while the toast shows NETWORKERROR's text, so
            // code -2 never reaches onStart from here.
            onHttpResponseListener.onStart(identify,
                    Code.errorUnkown);
            ToastUtil.showMessage(context, Code.NETWORKERROR.getMsg());
        } else {
            if (identify.getTag().isNeedLogin()
                    && !User.shareInstance().hasLogin()) {
                // No toast is shown when login is missing; the listener decides how to react to
                // errorNotLoginOrExpired.
                onHttpResponseListener.onStart(identify,
                        Code.errorNotLoginOrExpired);
            } else {
                // The loading view is shown only on the passing path, so any direct caller of
                // canRequest takes on the duty to close it.
                showLoading(context);
                result = true;
            }
        }

        return result;
    }

    /**
     * http 请求成功失败回调
     */
    public static interface ResponseHandler {

        /**
         * Status codes handed to ResponseHandler.onStart: ok (0) for a real start, and -1 or 999
         * from canRequest's checks; NETWORKERROR is used here only for its message text.
         */
        public static enum Code {

            ok(0, "OK"),
            errorUnkown(999, "未知错误"),
            errorNotLoginOrExpired(-1, "未登录或账号过期"),
            NETWORKERROR(-2, "当前没有网络");

            private Code(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            private int code;

            public String getMsg() {
                return msg;
            }

            public int getCode() {
                return code;
            }

            private String msg;

        }

        /**
         * 发送请求前回调函数
         *
         * @param identify
         * @param code
         */
        public void onStart(RequestIdentify identify, Code code);

        /**
         * 请求成功回调函数
         *
         * @param identify
         * @param responseInfo
         */
        public void onSuccess(RequestIdentify identify,
                              ResponseInfo<Object> responseInfo);

        /**
         * 请求失败回调函数
         *
         * @param identify
         * @param error
         */
        public void onFailure(RequestIdentify identify, Throwable error);

        /**
         * @param identify
         */
        public void onFinish(RequestIdentify identify);
    }
}
